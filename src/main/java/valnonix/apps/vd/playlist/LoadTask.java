/*
 * Runs parsePlaylist off the main thread as an AsyncTask and passes the result to notifyCallback
 * in onPostExecute, which AsyncTask runs on the main thread, so callbacks from M3u8Loader's
 * instance load arrive there.
 */
package valnonix.apps.vd.playlist;

import android.os.AsyncTask;

final class LoadTask extends AsyncTask<Void, Void, LoadResult> {
    private String url;
    private LoadCallback callback;
    private Object param;

    @Override
    protected final LoadResult doInBackground(Void ... params) {
        return M3u8Loader.parsePlaylist(url);
    }

    @Override
    protected final void onPostExecute(final LoadResult data) {
        M3u8Loader.notifyCallback(data, callback, param);
    }

    LoadTask(String url, LoadCallback callback, Object param) {
        this.url = url;
        this.callback = callback;
        this.param = param;
    }
}
