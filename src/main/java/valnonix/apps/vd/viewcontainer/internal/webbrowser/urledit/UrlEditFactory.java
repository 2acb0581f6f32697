package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

/**
 * Builds the URL field of one tab.
 */
public interface UrlEditFactory {
    /**
     * The field reports the end of editing to searchHandler.
     */
    UrlEdit createUrlEdit(UrlSearchHandler searchHandler);
}
