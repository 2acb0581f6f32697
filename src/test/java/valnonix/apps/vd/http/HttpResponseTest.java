/*
 * Runs HttpRequest against the TestServer rule and checks what each HttpResponse reports: status,
 * final URL, content type, length, range support and body bytes. It covers a whole file reached
 * through a redirect, a byte range, and a gzip body sent without a length. A fresh server starts
 * for each test, so the paths set in serveFiles are the only ones with content, and any other path
 * answers 404. The last test covers failures: a 404, a refused connection that must surface as a
 * plain IOException, and a close before connect that must surface as InterruptedIOException.
 */
package valnonix.apps.vd.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.dm.TestServer;

/** Responses of HttpRequest from a server on 127.0.0.1, read as the downloads and loaders read them. */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseTest {
    /**
     * Filled in serveFiles with each byte equal to its index mod 256, so bytes read from a wrong
     * offset differ; the byte at index 1000, for example, is 1000 - 768 = 232 as an unsigned
     * value.
     */
    private static final byte[] FILE = new byte[3000];

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void serveFiles() throws IOException {
        for (int i = 0; i < FILE.length; i++) {
            FILE[i] = (byte) i;
        }
        server.put("/file", FILE);
        server.headers.put("/file", Map.of("Content-Type", "video/mp4; codecs=avc1"));
        // /old has no stored file, so the server answers the 302 with no body, and the Location
        // header put for it points the client at /file.
        server.codes.put("/old", 302);
        server.headers.put("/old", Map.of("Location", "/file"));
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // Closing the GZIPOutputStream at the end of the try block writes the gzip trailer, so
        // packed holds a complete stream before it is served.
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write("a packed filter list".getBytes(StandardCharsets.UTF_8));
        }
        // Under /nolen/ the server sends the body chunked, without Content-Length.
        server.put("/nolen/gzip", packed.toByteArray());
        server.headers.put("/nolen/gzip", Map.of("Content-Encoding", "gzip"));
    }

    /**
     * Reads in 1 KiB pieces until read returns -1, then closes the stream; the caller still closes
     * the response itself.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void readsAWholeFileAndARange() throws IOException {
        // Reached through a redirect, as download links often are.
        HttpResponse whole = new HttpRequest().setUrl(server.url("/old")).execute();
        assertEquals(200, whole.getStatusCode());
        // getUrl is expected to report the address after the redirect, not the /old address that
        // was requested.
        assertEquals(server.url("/file"), whole.getUrl());
        // The server sends "video/mp4; codecs=avc1", so getContentType is expected to drop the
        // parameters after the semicolon.
        assertEquals("video/mp4", whole.getContentType());
        assertTrue(whole.hasContentLength());
        assertEquals(FILE.length, whole.getContentLength());
        assertTrue(whole.acceptsRanges());
        assertArrayEquals(FILE, read(whole.getInputStream()));
        whole.close();

        // The server clamps the end to the file and answers 206 with bytes 1000 through 1999, a
        // length of 1999 - 1000 + 1 = 1000.
        HttpResponse part = new HttpRequest().setUrl(server.url("/file")).setRangeStart(1000).setRangeEnd(1999).executeAsync();
        part.connect();
        assertEquals(206, part.getStatusCode());
        assertEquals(1000, part.getContentLength());
        assertArrayEquals(Arrays.copyOfRange(FILE, 1000, 2000), read(part.getInputStream()));
        part.close();
    }

    @Test
    public void unpacksAGzipBodyOfUnknownLength() throws IOException {
        HttpResponse response = new HttpRequest().setUrl(server.url("/nolen/gzip")).execute();
        assertEquals(200, response.getStatusCode());
        assertFalse(response.hasContentLength());
        assertEquals(-1, response.getContentLength());
        // Under /nolen/ the server adds no Accept-Ranges header, so the response must report no
        // range support.
        assertFalse(response.acceptsRanges());
        // The text read back is unpacked, so the response's stream is expected to undo the
        // Content-Encoding gzip put for this path.
        assertEquals("a packed filter list", new String(read(response.getInputStream()), StandardCharsets.UTF_8));
    }

    @Test
    public void reportsErrorsAndClosing() throws IOException {
        HttpResponse missing = new HttpRequest().setUrl(server.url("/missing")).execute();
        assertEquals(404, missing.getStatusCode());
        missing.close();

        // A ServerSocket on the server's own address takes a free port and is closed at once,
        // leaving a port with no listener, so the connection is expected to be refused.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, server.server.getAddress().getAddress())) {
            freePort = socket.getLocalPort();
        }
        HttpResponse refused = new HttpRequest().setUrl("http://127.0.0.1:" + freePort + "/file").executeAsync();
        try {
            refused.connect();
            fail("connected to a closed port");
        } catch (InterruptedIOException e) {
            fail("a refused connection is no interrupt");
        } catch (IOException expected) {
        }

        // close() from the download's stopping thread ends a connect that is still waiting.
        HttpResponse closed = new HttpRequest().setUrl(server.url("/file")).executeAsync();
        closed.close();
        try {
            // After close, connect is expected to throw InterruptedIOException, the type a stopped
            // download sees, rather than a general IOException.
            closed.connect();
            fail("connected after close");
        } catch (InterruptedIOException expected) {
        }
    }
}
