package valnonix.apps.vd.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {}

    /**
     * Reads the stream to its end, or up to maxBytes bytes; the stream is left open.
     */
    public static byte[] readAll(InputStream stream, int maxBytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Read in 8192-byte chunks.
        byte[] buffer = new byte[8192];
        int read;
        // Never asks for more than the limit leaves: a maxBytes of 10000 reads 8192, then 1808. A
        // maxBytes of 0 or less reads nothing.
        while (out.size() < maxBytes
                && (read = stream.read(buffer, 0, Math.min(buffer.length, maxBytes - out.size()))) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
