/*
 * Builds and runs one HTTP request over HttpURLConnection: fluent setters store method, encoding,
 * caching and byte range, and execute opens a connection per hop, adds headers and WebView
 * cookies, follows up to five redirects itself and wraps the final connection in an HttpResponse.
 * executeAsync submits the same request to a shared pool and wraps the Future instead.
 */
package valnonix.apps.vd.http;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpRequest {
	private static final String TAG  = "b";
	
	private URL url;
	private String requestMethod = "GET";
	private String acceptEncoding = "gzip;q=1.0, identity;q=0.5";
	private boolean followRedirects = true;
	private boolean useCaches = true;
	private long rangeStart = -1;
	private long rangeEnd = -1;

	/**
	 * Static, so every request shares one cached pool that reuses idle threads and creates new
	 * ones when needed.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();

	public final HttpRequest setUrl(String url) throws MalformedURLException {
		this.url = new URL(url);
		return this;
	}

	public final HttpRequest setUrl(URL url) {
		this.url = url;
		return this;
	}

	public final HttpRequest setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
		return this;
	}

	public final HttpRequest setAcceptEncoding(String acceptEncoding) {
		this.acceptEncoding = acceptEncoding;
		return this;
	}

	public final HttpRequest disableCaches() {
		this.useCaches = false;
		return this;
	}

	public final HttpRequest setRangeStart(long rangeStart) {
		this.rangeStart = rangeStart;
		return this;
	}

	public final HttpRequest setRangeEnd(long rangeEnd) {
		this.rangeEnd = rangeEnd;
		return this;
	}

	public final HttpResponse execute() throws IOException {
		checkUrlSet();

		// Each redirect hop opens a fresh connection with the same settings, and the 10 second
		// timeouts apply per hop.
		URL currentUrl = url;
		int redirectCount = 0;

		while (true) {
			HttpURLConnection connection = (HttpURLConnection) currentUrl.openConnection();

			connection.setRequestMethod(requestMethod);
			connection.setUseCaches(useCaches);
			connection.setInstanceFollowRedirects(followRedirects);
			connection.setConnectTimeout(10 * 1000); // 10 seconds.
			connection.setReadTimeout(10 * 1000);

			connection.setRequestProperty("Accept-Encoding", acceptEncoding);

			// A range is sent only when a start is set: start 100 with no end gives bytes=100-,
			// with end 199 gives bytes=100-199; an end without a start is ignored.
			if (rangeStart != -1) {
				connection.setRequestProperty("Range",
						"bytes=" + (rangeStart != -1 ? rangeStart : "0")
								+ "-"
								+ (rangeEnd != -1 ? rangeEnd : ""));
			}

			String useragent =  UserAgent.getUserAgent();
			if (!useragent.isEmpty()) {
				connection.setRequestProperty("User-Agent", useragent);
			}

			// Cookies are looked up for each hop's own URL, so a redirect to another host sends
			// that host's cookies.
			String cookie = CookieManager.getInstance().getCookie(connection.getURL().toString());
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}

			connection.connect();

			// Redirects are followed manually, at most 5 times
			if (connection.getInstanceFollowRedirects()
					&& redirectCount < 5) {
				int status = connection.getResponseCode();

				boolean needRedirect = status == HttpURLConnection.HTTP_MOVED_PERM
						|| status == HttpURLConnection.HTTP_MOVED_TEMP ||
						status == HttpURLConnection.HTTP_SEE_OTHER
						|| status == 307;

				if (needRedirect) {
					redirectCount++;

					String redirectedUrl = connection.getHeaderField("Location");

					connection.disconnect();
					currentUrl = new URL(currentUrl, redirectedUrl);
					continue;
				}
			}

			return new HttpResponse(connection);
		}
	}

	public final HttpResponse executeAsync() throws IOException {
		checkUrlSet();
		Future future = executor.submit(new RequestCallable(this));
		return new HttpResponse(future);
	}

	private void checkUrlSet() throws IOException {
		if (url == null) {
			throw new IOException("Url not set");
		}
	}
}
