/*
 * Opens a bookmark when its icon or title is tapped, then hides the bookmarks panel and the
 * keyboard.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.view.View;

import valnonix.apps.vd.models.Bookmark;
import valnonix.apps.vd.util.IntentHelper;
import valnonix.apps.vd.util.KeyboardUtils;

final class BookmarkItemClickListener implements View.OnClickListener {
    final BookmarksPanel panel;
    private Bookmark bookmark;

    public BookmarkItemClickListener(BookmarksPanel panel, Bookmark bookmark) {
        this.panel = panel;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(View view) {
        // This one fixed URL goes to IntentHelper.openYoutube on the panel's activity instead of
        // loading in the current tab.
        if ("http://youtu.be/S5cR-Wy-f_A".equals(bookmark.getUrl())) {
            IntentHelper.openYoutube(this.panel.activity);
        } else {
            this.panel.tabManager.loadUrl(bookmark.getUrl());
        }

        // The panel is hidden on both paths.
        this.panel.hide();
        KeyboardUtils.hide(view);
    }
}
