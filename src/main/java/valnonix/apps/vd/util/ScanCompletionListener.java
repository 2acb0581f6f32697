package valnonix.apps.vd.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Nothing waits for a media scan to end.
 */
final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {

    /**
     * Left empty: neither the scanned path nor its URI is used.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
