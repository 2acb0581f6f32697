/*
 * Posted from onResume; reloads the top list's adapter, then shows either the list or the empty
 * message depending on its contents.
 */
package valnonix.apps.vd.viewcontainer;

final class RefreshRunnable implements Runnable {
    final FileViewContainer owner;

    RefreshRunnable(FileViewContainer container) {
        owner = container;
    }

    @Override
    public final void run() {
        owner.currentAdapter().refresh();
        owner.updateEmptyState();
    }
}
