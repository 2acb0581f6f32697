/*
 * Fetches a filter list as text on an AsyncTask background thread and passes it to a
 * FilterListListener; failures are silent, so the listener only hears about successful downloads.
 */
package valnonix.apps.vd.blocking;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.util.StreamUtils;

public class FilterListDownloader extends AsyncTask<Object, Integer, Object> {
    private static final String TAG = "b";
    private String url;
    private FilterListListener listener;

    public FilterListDownloader(String url, FilterListListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Returns the whole body as a String, or null for any status other than 200 or any exception
     * while requesting or reading; the bytes are decoded with the platform default charset.
     */
    private static String downloadText(String url) {
        InputStream stream = null;
        try {
            HttpResponse response = new HttpRequest().setUrl(url).execute();
            if (response.getStatusCode() == 404) {
                throw new IOException();
            }
            if (response.getStatusCode() != 200) {
                throw new IOException();
            }
            stream = response.getInputStream();
            return new String(StreamUtils.readAll(stream, 3145728));
        } catch (Exception e) {
            return null;
        } finally {
            // Closing in finally releases the stream on both the success and failure paths; an
            // error while closing is ignored and does not change the returned value.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String text = downloadText(this.url);
        if (text != null) {
            // onDownloaded runs on the background thread, not on the UI thread.
            this.listener.onDownloaded(text);
        }
        return null;
    }
}
