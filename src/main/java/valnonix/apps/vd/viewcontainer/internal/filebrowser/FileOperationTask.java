/*
 * Base for the browser's background file tasks. It reports start, each processed item and finish
 * to the adapter's progressListener on the main thread, and refreshes the list when done.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.os.AsyncTask;
import android.widget.Toast;

abstract class FileOperationTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    final FileBrowserAdapter host;

    FileOperationTask(FileBrowserAdapter browser) {
        this.host = browser;
    }

    @Override
    protected void onPostExecute(Result exceptionObj) {
        // The result is null on success, or else the exception whose message is toasted after the
        // refresh.
        Exception exception = (Exception) exceptionObj;
        host.refresh();
        host.progressListener.onFinish();
        if (exception != null)
            Toast.makeText(host.context, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        host.progressListener.onFileProcessed(values[0]);
    }

    @Override
    protected void onPreExecute() {
        host.progressListener.onStart();
    }
}
