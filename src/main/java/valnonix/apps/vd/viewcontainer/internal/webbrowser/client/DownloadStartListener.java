/*
 * Turns a WebView download request into an app download. Data URIs are dropped, and a file name is
 * taken from an attachment Content-Disposition header when one can be parsed. A named request then
 * goes either to the add-download dialog or straight to DownloadController, depending on the
 * dialog setting. Requests without a usable name go to the generic download dialog instead.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.app.Activity;
import android.webkit.DownloadListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valnonix.apps.vd.adddownload.AddDownloadDialogs;
import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.DataUriUtils;
import valnonix.apps.vd.util.DownloadDialogHelper;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.BrowserViewContainer;

/** Listens for downloads initiated in WebView and handles them */
public final class DownloadStartListener implements DownloadListener {

    private static final String TAG = BrowserViewContainer.class.getSimpleName();

    /**
     * Matches attachment; filename="report.pdf" (group 1 is the quote, group 2 is report.pdf) as
     * well as attachment; filename=report.pdf. The back-reference requires a closing quote only
     * when an opening one is present, and the value must run to the end of the header.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    private Activity activity;

    /**
     * @param activity
     *            Activity that Dialog should be shown in
     */
    public DownloadStartListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (DataUriUtils.isDataUri(url)) {
            return;
        }

        String fileName = parseFileName(contentDisposition);

        if (fileName != null && fileName.length() > 0) {
            boolean showDialog = Settings.isShowDownloadDialog();

            if (fileName == null || fileName.isEmpty()) {
                fileName = UrlUtils.resolveFileName(url);
            }

            // With the dialog setting on, the user sees a dialog first; otherwise the download
            // starts at once under the parsed name.
            if (showDialog) {
                AddDownloadDialogs.createAddDownloadDialogWithName(activity, fileName, url).show();
            } else {
                DownloadController dmController = new DownloadController();

                dmController.createAndStartDownload(fileName,url);
            }
        } else {
            DownloadDialogHelper.showDownloadDialog(activity, url);
        }
    }

    /**
     * Returns null for a missing or empty header, a header the pattern does not match, a name
     * containing a slash or backslash, or any exception while matching.
     */
    private static String parseFileName(String contentDisposition) {

        try {
            String fileName = null;

            if (contentDisposition == null || contentDisposition.length() == 0) {
                return null;
            }

            Matcher cdMatcher = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);

            if (cdMatcher.find()) {
                fileName = cdMatcher.group(2);
            }

            if (fileName == null || fileName.contains("/") || fileName.contains("\\")) {
                return null;
            }

            return fileName;
        } catch (Exception e) {
            new StringBuilder("Can't parse contentDisposition: ").append(contentDisposition).append(
                    ", because of exception: ").append(e.getMessage());
            return null;
        }
    }

}
