package valnonix.apps.vd.filestore;

import valnonix.apps.vd.util.UrlUtils;

/**
 * Reads a filter list entry's text (TimedEntry's url): a title or the address of the list.
 */
public final class UrlHelper {

    /**
     * Whether the text is an http or https address, i.e. a list that can be downloaded.
     */
    public final boolean isSupportedUrl(String text) {
        // A null text is never a supported address, so extractTitle gives it back as it is.
        return text != null && UrlUtils.isHttpOrHttpsUrl(text);
    }

    /**
     * The title the text stands for: an address gives its file name without the extension
     * ("https://host/lists/easylist.txt" gives "easylist"), or its host when the path has none;
     * any other text is the title itself.
     */
    public final String extractTitle(String text) {
        if (!isSupportedUrl(text)) {
            return text;
        }
        String path = UrlUtils.getPath(text);
        // Everything after the last '/': "/lists/easylist.txt" gives "easylist.txt", and a path of
        // "/" gives "".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Only a dot after the first character cuts: ".hidden" stays whole, and "list.tar.gz"
        // gives "list.tar".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.isEmpty() ? UrlUtils.getHost(text) : name;
    }
}
