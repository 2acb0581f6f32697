/*
 * Callback the adapter uses to move the browser to a directory's absolute path.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

public interface PathListener {

    void navigate(String absolutePath);

}
