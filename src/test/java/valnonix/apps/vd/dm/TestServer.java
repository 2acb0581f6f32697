package valnonix.apps.vd.dm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.rules.ExternalResource;

/**
 * The network peer of the tests, on 127.0.0.1, running for each test as a rule: serves the files
 * put in it, with byte ranges except under /plain/, without a length under /nolen/, answering a
 * status code put for a path instead, with the headers put for a path, and HEAD without a body.
 * A path may refuse ranges but for the 0-0 probe (403), or break its next answer off after some
 * bytes and then ignore ranges. Logs each request as "path range" and counts the bytes of ranged
 * answers.
 */
public final class TestServer extends ExternalResource {
    public HttpServer server;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Integer> codes = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> headers = new ConcurrentHashMap<>();
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public final AtomicLong rangedBytes = new AtomicLong();
    public final Set<String> refusedRanges = ConcurrentHashMap.newKeySet();
    public final Map<String, Integer> cuts = new ConcurrentHashMap<>();
    private final Set<String> rangesIgnored = ConcurrentHashMap.newKeySet();
    /** Pause after each 16 KiB written, to keep a download running. */
    public volatile int delayMs;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // A cached pool serves parallel downloads and their pieces at once rather than one after
        // another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @Override
    protected void after() {
        // Stops at once without waiting for answers still being written.
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public String put(String path, byte[] body) {
        files.put(path, body);
        return url(path);
    }

    public String put(String path, String body) {
        return put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        log.add(path + " " + range);
        // Headers put for a path are set before any status, so error answers carry them too.
        headers.getOrDefault(path, Collections.emptyMap()).forEach(exchange.getResponseHeaders()::set);
        byte[] body = files.get(path);
        // 403 only for a ranged request other than bytes=0-0; a request without Range still gets
        // the file.
        Integer code = range != null && refusedRanges.contains(path) && !range.equals("bytes=0-0") ? Integer.valueOf(403) : codes.get(path);
        if (body == null || code != null) {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(code != null ? code : 404, -1);
            exchange.close();
            return;
        }
        int from = 0, to = body.length - 1, status = 200;
        boolean ranged = !path.startsWith("/plain/") && !path.startsWith("/nolen/") && !rangesIgnored.contains(path);
        // remove makes a cut apply to the next answer only.
        Integer cut = cuts.remove(path);
        if (ranged) {
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        }
        if (ranged && range != null) {
            // The -1 limit keeps the empty end of an open range: "bytes=1000-" splits into "1000"
            // and "", meaning up to the last byte.
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            // An end past the file is clamped to its last byte.
            to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
            status = 206;
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        // Length 0 makes HttpServer send the body chunked, without Content-Length; -1 sends none.
        exchange.sendResponseHeaders(status, head ? -1 : path.startsWith("/nolen/") ? 0 : to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i <= to && !head; i += 16384) {
                int n = Math.min(16384, to - i + 1);
                // The cut counts bytes of this answer: with a cut of 100,000 the chunk that
                // crosses it is written only up to that byte.
                if (cut != null && i - from + n > cut) {
                    out.write(body, i, cut - (i - from));
                    rangesIgnored.add(path);
                    throw new IOException("broken off");
                }
                out.write(body, i, n);
                // Single-byte answers such as the 0-0 probe are not counted.
                if (status == 206 && to > from) {
                    rangedBytes.addAndGet(n);
                }
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }
}
