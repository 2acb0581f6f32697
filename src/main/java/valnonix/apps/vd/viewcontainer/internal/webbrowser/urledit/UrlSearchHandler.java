package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

/**
 * Told when editing in a tab's URL field is done, so the tab can take the focus back.
 */
public interface UrlSearchHandler {
    void onEditFinished();
}
