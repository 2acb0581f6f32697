/*
 * Neutral-button handler of the add-download dialog. It reads the URL field and either plays the
 * link as media or opens it, leaving the dialog open. If TextInputHelper returns no text, nothing
 * is opened.
 */
package valnonix.apps.vd.adddownload;

import android.view.View;

import valnonix.apps.vd.R;
import valnonix.apps.vd.input.TextInputHelper;
import valnonix.apps.vd.util.IntentHelper;
import valnonix.apps.vd.util.UrlUtils;

final class OpenUrlClickListener implements View.OnClickListener {
    final AddDownloadShowListener parent;

    OpenUrlClickListener(AddDownloadShowListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        String url = TextInputHelper.getTextOrShowError(parent.activity, parent.urlInput,
                parent.layout, R.string.addDownloadDialogNoUrlErrorMsg);
        if (url == null)
            return;
        if (url != null && !url.isEmpty()) {
            // UrlUtils decides whether the link goes to the video player or to a general URL
            // intent.
            if (UrlUtils.isMediaUrl(url))
                IntentHelper.playVideo(parent.activity, url);
            else
                IntentHelper.openUrl(parent.activity, url);
        }
    }
}
