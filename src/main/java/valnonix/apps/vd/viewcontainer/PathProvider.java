/*
 * Gives MessageController and its listeners the top list's current path, read fresh on each call;
 * it throws while no list exists.
 */
package valnonix.apps.vd.viewcontainer;

final class PathProvider {
    final FileViewContainer owner;

    PathProvider(FileViewContainer container) {
        owner = container;
    }

    public final String getPath() {
        return owner.currentAdapter().getCurrentPath();
    }
}
