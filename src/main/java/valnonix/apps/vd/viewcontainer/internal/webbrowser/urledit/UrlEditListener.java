package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

/**
 * Told the text of the URL field when Enter is pressed in it (UrlEditKeyListener).
 */
public interface UrlEditListener {
    /**
     * url is the field's whole text when Enter is pressed.
     */
    void onUrlEntered(String url);
}
