/*
 * Given to every FileBrowserAdapter; opening a path pushes a new list on top through addListView,
 * so back can return to the previous one.
 */
package valnonix.apps.vd.viewcontainer;

final class PathChangeListener implements valnonix.apps.vd.viewcontainer.internal.filebrowser.PathListener {
    final FileViewContainer owner;

    PathChangeListener(FileViewContainer container) {
        owner = container;
    }

@Override
    public final void navigate(String path) {
        owner.addListView(path);
    }
}
