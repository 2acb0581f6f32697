package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

/**
 * Base for file tasks: reports start, per-file progress and done, then refreshes the list.
 */
abstract class FileOperationTask extends AsyncTask {
    final FileBrowserAdapter browser;

    private FileOperationTask(FileBrowserAdapter browser) {
        this.browser = browser;
    }

    FileOperationTask(FileBrowserAdapter browser, byte unused) {
        this(browser);
    }

    @Override
    protected void onPostExecute(Object exceptionObj) {
        // A non-null result is an exception whose message is shown as a toast.
        Exception exception = (Exception) exceptionObj;
        // Refreshes even on failure, since some files may already have changed.
        browser.refresh();
        browser.progressListener.onDone();
        if (exception != null)
            Toast.makeText(browser.context, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        File[] values2 = (File[]) values;
        // Only the first file of each update is reported.
        browser.progressListener.onFileProgress(values2[0]);
    }

    @Override
    protected void onPreExecute() {
        browser.progressListener.onStart();
    }
}
