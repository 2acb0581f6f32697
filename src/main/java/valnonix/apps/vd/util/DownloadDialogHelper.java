/*
 * Starts a download for a URL in one of two ways. If Settings asks for the add-download dialog,
 * the dialog is shown prefilled with the file name taken from the URL path; otherwise a new
 * DownloadController starts the download at once.
 */
package valnonix.apps.vd.util;

import android.app.Activity;
import android.app.Dialog;

import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.adddownload.AddDownloadDialogs;
import valnonix.apps.vd.dm.DownloadController;

public final class DownloadDialogHelper {

    public static void showDownloadDialog(Activity activity, String url) {
        if (Settings.isShowDownloadDialog()) {
            String resolvedFileName = UrlUtils.resolveFileName(url);
            Dialog dialog = AddDownloadDialogs.createAddDownloadDialogWithName(activity, resolvedFileName, url);
            dialog.show();
        } else {
            DownloadController controller = new DownloadController();
            controller.startDownloadByUrl(url);
        }
    }
}
