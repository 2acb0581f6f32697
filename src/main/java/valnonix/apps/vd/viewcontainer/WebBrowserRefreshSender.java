package valnonix.apps.vd.viewcontainer;

import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.application.MyApplication;

/**
 * Sender of the web browser refresh command broadcast.
 */
public final class WebBrowserRefreshSender {

    /**
     * Uses the application context, so sending never depends on an activity.
     */
    private Context context = MyApplication.getInstance();

    /**
     * Broadcasts the refresh command with the given host name.
     */
    public final void sendRefresh(String hostName) {
        // Receivers must filter on this exact action string and read the host name from the extra
        // below.
        Intent intent = new Intent("webBrowserRefreshPageCommand");
        intent.putExtra("webBrowserRefreshPageCommandHostNameParam", hostName);
        context.sendBroadcast(intent);
    }

}
