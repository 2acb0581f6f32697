/*
 * loadPath passes this to the FileNavigator. When run, it selects path in whichever spinner
 * callback the container holds at that moment, which StorageLookupTask may have replaced.
 */
package valnonix.apps.vd.viewcontainer;

import valnonix.apps.vd.viewcontainer.support.action.PendingAction;

final class PathLoadCallback implements PendingAction {
    final FileViewContainer owner;
    private String path;

    public PathLoadCallback(FileViewContainer container, String path) {
        owner = container;
        this.path = path;
    }

@Override
    public final void run() {
        owner.spinnerCallback.select(path);
    }
}
