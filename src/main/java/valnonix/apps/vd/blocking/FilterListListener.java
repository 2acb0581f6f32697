package valnonix.apps.vd.blocking;

/**
 * Receives the text of a filter list that FilterListDownloader fetched.
 */
public interface FilterListListener {
    /**
     * FilterManager treats a text that is still null after the download as a failed download.
     */
    void onDownloaded(String text);
}
