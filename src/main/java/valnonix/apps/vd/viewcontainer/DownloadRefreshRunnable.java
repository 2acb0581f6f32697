/*
 * Performs one full refresh of the download screen, reloading the adapter, the connection message
 * and the space indicator through the owner's package fields.
 */
package valnonix.apps.vd.viewcontainer;

final class DownloadRefreshRunnable implements Runnable {

    final DownloadViewContainer owner;

    DownloadRefreshRunnable(DownloadViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.adapter.refresh();
        owner.connectionStatusMessage.refresh();
        owner.spaceIndicator.update();
    }
}
