/*
 * Chooses the text shown to the user for a failed download. For error 2004 the choice depends on
 * the current network state: a no-connection message, the connection-lost message when any network
 * is allowed or Wi-Fi is up, or otherwise the Wi-Fi-down message. Every other error code is looked
 * up through DownloadErrors.
 */
package valnonix.apps.vd.dm.error;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.util.DownloadErrors;
import valnonix.apps.vd.util.NetworkUtils;

public final class ErrorMessages {
    /**
     * Both strings are resolved once when the class loads, so each keeps the text it had at that
     * moment.
     */
    private static final String errorConnectionDown = MyApplication.getInstance()
            .getString(R.string.notificationDownloadErrorConnectionDown);
    private static final String errorWifiDown = MyApplication.getInstance()
            .getString(R.string.notificationDownloadErrorWifiDown);

    public static String getErrorMessage(DownloadRecord download) {
        if (download.isError2004()) {
            if (!NetworkUtils.isAnyConnected()) {
                return errorConnectionDown;
            }
            if (NetworkUtils.isAnyNetworkMode()
                    || NetworkUtils.isWifiConnected()) {
                return DownloadErrors.getConnectionLostMessage();
            }
            return errorWifiDown;
        } else {
            return DownloadErrors.getErrorMessage(download.getErrorCode());
        }
    }
}
