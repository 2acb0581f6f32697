/*
 * Refresh tick for the download screen that reposts itself before doing any work, so the loop
 * continues every refreshInterval milliseconds until onStop removes it.
 */
package valnonix.apps.vd.viewcontainer;

final class PeriodicRefreshRunnable implements Runnable {

    final DownloadViewContainer owner;

    private long lastRefreshTime = 0;

    PeriodicRefreshRunnable(DownloadViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Reposts owner.refreshTask rather than this, keeping the posted instance the one onStop
        // removes.
        owner.handler.postDelayed(owner.refreshTask, owner.refreshInterval);

        owner.adapter.refreshProgress();
        owner.connectionStatusMessage.refresh();
        owner.spaceIndicator.update();
        if (System.currentTimeMillis() - lastRefreshTime >= 1000) {
            lastRefreshTime = System.currentTimeMillis();
        }

    }

}
