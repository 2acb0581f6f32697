/*
 * Given to the SD card spinner; picking a path there replaces the whole list stack through
 * loadPath instead of pushing a list.
 */
package valnonix.apps.vd.viewcontainer;

final class NavigateListener implements valnonix.apps.vd.viewcontainer.internal.filebrowser.PathListener {
    final FileViewContainer owner;

    NavigateListener(FileViewContainer container) {
        owner = container;
    }

@Override
    public final void navigate(String path) {
        owner.loadPath(path);
    }
}
