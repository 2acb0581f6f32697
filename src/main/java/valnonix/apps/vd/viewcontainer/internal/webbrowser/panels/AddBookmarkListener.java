/*
 * When the panel's add button or add text is clicked, the current page is saved as a bookmark and
 * the panel list is redrawn.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.view.View;

import valnonix.apps.vd.models.Bookmark;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

final class AddBookmarkListener implements View.OnClickListener {
    final BookmarksPanel panel;

    AddBookmarkListener(BookmarksPanel bookmarksPanel) {
        this.panel = bookmarksPanel;
    }

    @Override
    public final void onClick(View view) {
        String title;
        if (this.panel.tabManager.hasTabs()) {
            title = this.panel.tabManager.getCurrentTab().getTitle();
        } else {
            // With no tabs the title starts out empty, so the host fallback below always applies.
            title = "";
        }
        final String currentUrl = this.panel.tabManager.getCurrentUrl();

        // An empty title falls back to UrlUtils.getHost of the current URL.
        if (title.length() <= 0) {
            title = UrlUtils.getHost(currentUrl);
        }

        // The key is the URL's hashCode written in decimal, so the same URL always gets the same
        // key; a hashCode of -12345 gives the key "-12345".
        Bookmark bookmark = new Bookmark(title, currentUrl, Integer.toString(currentUrl.hashCode()));
        AppRepositories.getBookmarkStore().add(bookmark);
        this.panel.refresh();
    }
}
