package valnonix.apps.vd.util;

public final class StringUtils {

    private StringUtils() {}

    /**
     * Returns from, the start of the text after a path's last dot, or -1 when that text is no
     * extension because a later path segment follows it.
     */
    public static int findExtensionStart(String path, int from) {
        // For "a.b/c" from 2 the '/' at 3 gives -1; for "a/b.mp4" from 4 it gives 4.
        return path.indexOf('/', from) == -1 ? from : -1;
    }
}
