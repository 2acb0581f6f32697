package valnonix.apps.vd.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

/**
 * The answer to one HttpRequest: the connection of execute, or the Future of executeAsync, which
 * connect() waits for. Headers and status are read from the connection once it is there.
 */
public final class HttpResponse {
    /**
     * Null when built from a connection, so close() then only disconnects.
     */
    private final Future<HttpResponse> future;
    /**
     * Volatile because connect() and close() may run on different threads.
     */
    private volatile HttpURLConnection connection;
    /**
     * Volatile so that connect() sees a close() made on another thread while it waited.
     */
    private volatile boolean closed;

    public HttpResponse(HttpURLConnection connection) {
        this.future = null;
        this.connection = connection;
    }

    public HttpResponse(Future<HttpResponse> future) {
        this.future = future;
    }

    /**
     * Waits until the request of executeAsync has its answer; does nothing once connected. An
     * interrupt or a close() from another thread ends the wait with an InterruptedIOException.
     */
    public void connect() throws IOException {
        // The connection constructor and a repeated call both end here.
        if (connection != null) {
            return;
        }
        try {
            // The Future holds the response of execute(); only its connection is taken.
            connection = future.get().connection;
        } catch (InterruptedException e) {
            // Cancels the request so it does not run on, and sets the interrupt flag again, since
            // catching the exception cleared it.
            future.cancel(true);
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while connecting");
        } catch (CancellationException e) {
            // This is what close() causes by cancelling the Future.
            throw new InterruptedIOException("Closed while connecting");
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // An IOException from execute() is rethrown as it is; any other cause is wrapped.
            throw (cause instanceof IOException) ? (IOException) cause : new IOException(cause);
        }
        // A close() that came while the request was still running also ends this connection.
        if (closed) {
            close();
            throw new InterruptedIOException("Closed while connecting");
        }
    }

    /**
     * The HTTP status, or -1 when the answer is not valid HTTP.
     */
    public int getStatusCode() throws IOException {
        return connection.getResponseCode();
    }

    /**
     * The MIME type without parameters ("text/html; charset=utf-8" gives "text/html"), as
     * MimeTypeMap expects it, or null when the server sent none.
     */
    public String getContentType() {
        String type = connection.getContentType();
        if (type == null) {
            return null;
        }
        int paramsStart = type.indexOf(';');
        // Trimmed, so "text/html ; charset=utf-8" also gives "text/html".
        return (paramsStart == -1 ? type : type.substring(0, paramsStart)).trim();
    }

    public boolean hasContentLength() {
        return getContentLength() >= 0;
    }

    /**
     * The Content-Length header as a long (files may pass 2 GiB), or -1 when it is missing or bad.
     */
    public long getContentLength() {
        try {
            // A missing header fails at trim() and also ends up as -1.
            return Long.parseLong(connection.getHeaderField("Content-Length").trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public boolean acceptsRanges() {
        String ranges = connection.getHeaderField("Accept-Ranges");
        // Only "bytes" counts; "none" or a missing header gives false.
        return ranges != null && ranges.trim().equalsIgnoreCase("bytes");
    }

    /**
     * The address that answered, after the redirects HttpRequest followed.
     */
    public String getUrl() {
        return connection.getURL().toString();
    }

    /**
     * The body; HttpRequest sets Accept-Encoding itself, so the connection does not unpack a gzip
     * body and this does.
     */
    public InputStream getInputStream() throws IOException {
        InputStream stream = connection.getInputStream();
        // Any other encoding is passed through as it is.
        return "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(stream) : stream;
    }

    /**
     * Ends the request: cancels a pending executeAsync and disconnects. Safe from any thread and
     * more than once; a read blocked on the body then fails.
     */
    public void close() {
        closed = true;
        if (future != null) {
            future.cancel(true);
        }
        // Read once into a local, so the null check and disconnect() see the same value.
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }
}
