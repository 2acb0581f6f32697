/*
 * Refreshes every tab's views when a global layout pass finds that the tabs container's width or
 * height differs from the size seen at the previous check.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.ViewTreeObserver;

import java.util.List;

final class ViewSizeWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

	final TabManager owner;

	ViewSizeWatcher(TabManager owner) {
		this.owner = owner;
		// Starting from zero means the first layout with a non-zero size triggers a refresh.
		lastWidth = 0;
		lastHeight = 0;
	}

	private int lastWidth;
	private int lastHeight;

	@Override
	public final void onGlobalLayout() {
		// Layout passes that leave the size unchanged do nothing, which avoids refreshing on every
		// layout.
		if (lastWidth != owner.tabsContainer.getWidth()
				|| lastHeight != owner.tabsContainer.getHeight()) {
			lastWidth = owner.tabsContainer.getWidth();
			lastHeight = owner.tabsContainer.getHeight();
			for (BrowserTab tab : (List<BrowserTab>) owner.tabs) {
				tab.refreshViews();
			}
		}

	}
}
