package valnonix.apps.vd.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Responses of HttpRequest from a server on 127.0.0.1, read as the downloads and loaders read them. */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseTest {
    private static final byte[] FILE = new byte[3000];

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < FILE.length; i++) {
            FILE[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", this::serveFile);
        server.createContext("/old", exchange -> {
            exchange.getResponseHeaders().set("Location", "/file");
            send(exchange, 302, new byte[0]);
        });
        server.createContext("/gzip", exchange -> {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                gzip.write("a packed filter list".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            // Length 0 makes the server send the body chunked, without Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(packed.toByteArray());
            exchange.close();
        });
        server.createContext("/missing", exchange -> send(exchange, 404, "no".getBytes(StandardCharsets.UTF_8)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "video/mp4; codecs=avc1");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(exchange, 200, FILE);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(bounds[0]);
        int end = bounds[1].isEmpty() ? FILE.length - 1 : Integer.parseInt(bounds[1]);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + FILE.length);
        send(exchange, 206, Arrays.copyOfRange(FILE, start, end + 1));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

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
        HttpResponse whole = new HttpRequest().setUrl(base + "/old").execute();
        assertEquals(200, whole.getStatusCode());
        assertEquals(base + "/file", whole.getUrl());
        assertEquals("video/mp4", whole.getContentType());
        assertTrue(whole.hasContentLength());
        assertEquals(FILE.length, whole.getContentLength());
        assertTrue(whole.acceptsRanges());
        assertArrayEquals(FILE, read(whole.getInputStream()));
        whole.close();

        HttpResponse part = new HttpRequest().setUrl(base + "/file").setRangeStart(1000).setRangeEnd(1999).executeAsync();
        part.connect();
        assertEquals(206, part.getStatusCode());
        assertEquals(1000, part.getContentLength());
        assertArrayEquals(Arrays.copyOfRange(FILE, 1000, 2000), read(part.getInputStream()));
        part.close();
    }

    @Test
    public void unpacksAGzipBodyOfUnknownLength() throws IOException {
        HttpResponse response = new HttpRequest().setUrl(base + "/gzip").execute();
        assertEquals(200, response.getStatusCode());
        assertFalse(response.hasContentLength());
        assertEquals(-1, response.getContentLength());
        assertFalse(response.acceptsRanges());
        assertEquals("a packed filter list", new String(read(response.getInputStream()), StandardCharsets.UTF_8));
    }

    @Test
    public void reportsErrorsAndClosing() throws IOException {
        HttpResponse missing = new HttpRequest().setUrl(base + "/missing").execute();
        assertEquals(404, missing.getStatusCode());
        missing.close();

        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, server.getAddress().getAddress())) {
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
        HttpResponse closed = new HttpRequest().setUrl(base + "/file").executeAsync();
        closed.close();
        try {
            closed.connect();
            fail("connected after close");
        } catch (InterruptedIOException expected) {
        }
    }
}
