/*
 * Refreshes the current tab's views about once per second by reposting the owner's update runnable
 * on the owner's handler.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

final class PeriodicTask implements Runnable {

	final TabManager owner;

	PeriodicTask(TabManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Reposting comes before the refresh, so the next run is scheduled whether or not a tab is
		// current.
		owner.handler.postDelayed(owner.updateRunnable, 1000L);
		BrowserTab tab = owner.getCurrentTab();
		if (tab != null) {
			tab.refreshViews();
		}
	}

}
