/*
 * Shows a bookmark list inside the activity's bookmarksContainer view. That view is looked up and
 * wired the first time the panel is toggled or hidden. Each refresh rebuilds the list from the
 * bookmark store, with one row per bookmark: tapping the icon or title opens it through
 * BookmarkItemClickListener, and the remove button deletes it through RemoveBookmarkListener. The
 * add listener, the remove listener and updateThumbnail all change the store first and then call
 * refresh. Until the container has been looked up, refresh does nothing and isVisible returns
 * false.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.models.Bookmark;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.dao.BookmarkStore;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

public final class BookmarksPanel {
    /**
     * Package-private so that the click listeners can use the activity and the tab manager.
     */
    Activity activity;
    TabManager tabManager;
    private ViewGroup container;
    private TableLayout bookmarksTable;

    public BookmarksPanel(Activity activity, TabManager tabManager) {
        this.activity = activity;
        this.tabManager = tabManager;
    }

    // Stores the icon of a bookmarked URL and redraws the list.
    public final void updateThumbnail(String url, Bitmap bitmap) {
        // The icon is stored under the bookmark's key. A URL with no bookmark is ignored and
        // causes no redraw.
        BookmarkStore store = AppRepositories.getBookmarkStore();
        Bookmark bookmark = store.findByUrl(url);
        if (bookmark != null) {
            store.setIcon(bookmark.getKey(), bitmap);
            refresh();
        }
    }

    public final boolean isVisible() {
        return this.container != null && this.container.getVisibility() == View.VISIBLE;
    }

    public final void toggle() {
        ensureInflated();

        // Only GONE becomes VISIBLE. Every other state, INVISIBLE included, becomes GONE.
        this.container.setVisibility(this.container.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public final void hide() {
        ensureInflated();
        this.container.setVisibility(View.GONE);
    }

    /**
     * The null check makes the view lookup, the listener wiring and the first refresh happen once.
     * Both toggle and hide need it before they touch the container.
     */
    private void ensureInflated() {
        if (this.container == null) {
            this.container = (ViewGroup) this.activity.findViewById(R.id.bookmarksContainer);
            this.bookmarksTable = (TableLayout) this.container.findViewById(R.id.bookmarksTable);
            AddBookmarkListener addBookmarkListener = new AddBookmarkListener(this);
            this.container.findViewById(R.id.addButton).setOnClickListener(addBookmarkListener);
            this.container.findViewById(R.id.addText).setOnClickListener(addBookmarkListener);
            refresh();
        }
    }

    final void refresh() {
        // Calls that come before the panel has been inflated are dropped, because there is no
        // table to fill yet.
        if (this.bookmarksTable == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        List bookmarks = AppRepositories.getBookmarkStore().getAll();

        if (this.bookmarksTable != null) {
            // Old rows are removed and new ones are built, so every listener holds a bookmark
            // object from the current read of the store.
            this.bookmarksTable.removeAllViews();
        }

        for (Bookmark bookmark : (List<Bookmark>) bookmarks) {
            // Each row is inflated with no parent and added to the table afterwards.
            TableRow tableRow = (TableRow) inflater.inflate(R.layout.browser_vc_bookmark_list_item, null);

            ((ImageView) tableRow.findViewById(R.id.icon)).setImageBitmap(bookmark.getIcon());
            ((TextView) tableRow.findViewById(R.id.filename)).setText(bookmark.getTitle());

            BookmarkItemClickListener bookmarkItemClickListener = new BookmarkItemClickListener(this, bookmark);
            tableRow.findViewById(R.id.icon).setOnClickListener(bookmarkItemClickListener);
            tableRow.findViewById(R.id.filename).setOnClickListener(bookmarkItemClickListener);

            tableRow.findViewById(R.id.removeButton).setOnClickListener(new RemoveBookmarkListener(this, bookmark));

            this.bookmarksTable.addView(tableRow);
        }

        this.bookmarksTable.requestLayout();
    }
}
