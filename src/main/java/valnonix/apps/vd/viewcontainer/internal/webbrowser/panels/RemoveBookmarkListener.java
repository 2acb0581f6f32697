/*
 * Deletes its row's bookmark from the bookmark store on click and has the panel rebuild its list,
 * which removes the row.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.view.View;

import valnonix.apps.vd.models.Bookmark;
import valnonix.apps.vd.db.AppRepositories;

final class RemoveBookmarkListener implements View.OnClickListener {
    final BookmarksPanel panel;
    private Bookmark bookmark;

    public RemoveBookmarkListener(BookmarksPanel panel, Bookmark bookmark) {
        this.panel = panel;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(View view) {
        AppRepositories.getBookmarkStore().remove(bookmark);
        // The list is rebuilt from the store, so the deleted bookmark's row disappears.
        this.panel.refresh();
    }
}
