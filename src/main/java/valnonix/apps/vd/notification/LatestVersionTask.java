/*
 * Fetches a one-line notice from a fixed update address off the main thread. If the line checks
 * out, it hands the offered URL to NewAppNotifier to store. Any network, parsing or format failure
 * yields null, and then nothing is stored.
 */
package valnonix.apps.vd.notification;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.util.UrlUtils;

final class LatestVersionTask extends AsyncTask<Void, Void, String> {
    final NewAppNotifier outer;


    LatestVersionTask(NewAppNotifier notifier) {
        this.outer = notifier;
    }

    @Override
    protected final String doInBackground(Void... unused) {
        return fetchLatestUrl();
    }

    /**
     * Runs on the main thread after doInBackground; a null result leaves the stored preferences
     * untouched.
     */
    @Override
    protected final void onPostExecute(String url) {
        if (url != null) {
            NewAppNotifier.storeNewAppUrl(url);
        }
    }


    private static String fetchLatestUrl() {
        try {
            String address = "https://updates.example/notification/new_version";
            HttpResponse response = new HttpRequest().setUrl(address).disableCaches().execute();
            // Only a 200 response is read; any other status takes the same null path as an empty
            // body.
            InputStream in = (response.getStatusCode() == 200) ? response.getInputStream() : null;
            String result;
            if ((in == null) || ((result = readFirstLine(in)) == null)) {
                return null;
            }

            // The line must hold a key token and then a URL token, separated by spaces. A line
            // with fewer tokens makes nextToken throw, and the catch below turns that into null.
            StringTokenizer tokenizer = new StringTokenizer(result, " ");
            String key = tokenizer.nextToken();
            String url = tokenizer.nextToken();

            boolean signatureOk = key.equals("deadbeef");
            if (signatureOk && (UrlUtils.isHttpOrHttpsUrl(url) || url.startsWith("market://"))) {
                return url;
            }
        } catch (Exception e) {
            // any failure simply means there is no url to offer
        }
        return null;
    }

    private static String readFirstLine(InputStream content) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            return reader.readLine();
        } finally {
            try {
                if (content != null) {
                    content.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
