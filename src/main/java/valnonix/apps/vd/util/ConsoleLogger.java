package valnonix.apps.vd.util;

import android.util.Log;
import android.webkit.ConsoleMessage;

/**
 * Writes a page script's console message to the log.
 */
public final class ConsoleLogger {

    private ConsoleLogger() {}

    public static void logConsoleMessage(String tag, ConsoleMessage message) {
        // Always at debug level, whatever the message level: "ERROR: boom (app.js:12)".
        Log.d(tag, message.messageLevel() + ": " + message.message() + " (" + message.sourceId() + ":"
                + message.lineNumber() + ")");
    }
}
