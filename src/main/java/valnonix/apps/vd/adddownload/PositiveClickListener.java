/*
 * Handles the add-download dialog's positive button by reading the file name and URL. A plain URL
 * starts a download at once, while an M3U8 URL is loaded as a playlist and DownloadResultCallback
 * continues from there. It then notifies the dialog callback and dismisses the dialog itself,
 * since the replaced listener bypasses auto-dismiss.
 */
package valnonix.apps.vd.adddownload;

import android.content.DialogInterface;
import android.view.View;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.playlist.M3u8Loader;
import valnonix.apps.vd.input.TextInputHelper;
import valnonix.apps.vd.util.UrlUtils;

final class PositiveClickListener implements View.OnClickListener {
    final AddDownloadShowListener showListenerParent;
    final DialogInterface dialog;

    PositiveClickListener(AddDownloadShowListener showListener, DialogInterface dialog) {
        showListenerParent = showListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View v) {
        String fname = showListenerParent.filenameInput.getText().toString();
        String url = TextInputHelper.getTextOrShowError(showListenerParent.activity, showListenerParent.urlInput,
                showListenerParent.layout, R.string.addDownloadDialogNoUrlErrorMsg);
        // Returning here keeps the dialog open so the user can correct the URL.
        if (url == null)
            return;
        if (!UrlUtils.isM3u8Url(url)) {
            addDownload(fname, url);
        } else {
            new M3u8Loader().load(url, new DownloadResultCallback(this, fname), null);
        }
        showListenerParent.callback.onCancelled();
        this.dialog.dismiss();
    }

    static void addDownload(String fname, String url) {
        DownloadController controller = new DownloadController();
        // An empty name starts the download by URL alone.
        if (fname.length() > 0)
            controller.createAndStartDownload(fname, url);
        else
            controller.startDownloadByUrl(url);
    }
}
