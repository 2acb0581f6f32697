/*
 * Pairs a Favorite entry with whether it came from bookmarks, plus the title and url match ranges
 * that HistoryFilter sets and HistoryAdapter draws.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import valnonix.apps.vd.models.Favorite;
import valnonix.apps.vd.settings.TextRange;

final class HistoryItem {
    private Favorite entry;

    private boolean bookmarked;

    private TextRange titleRange;

    private TextRange urlRange;

    public HistoryItem(Favorite entry, boolean bookmarked) {
        this.entry = entry;
        this.bookmarked = bookmarked;
    }

    public final Favorite getEntry() {
        return entry;
    }

    public final boolean isBookmarked() {
        return bookmarked;
    }

    public final TextRange getTitleRange() {
        return titleRange;
    }

    public final void setTitleRange(TextRange range) {
        titleRange = range;
    }

    public final TextRange getUrlRange() {
        return urlRange;
    }

    public final void setUrlRange(TextRange range) {
        urlRange = range;
    }

    /**
     * Equal by the entry's url, so the adapter's set keeps one row per page.
     */
    @Override
    public final boolean equals(Object o) {
        // Only the entry counts: the bookmarked flag and the ranges are ignored, so a bookmark and
        // a favorite with equal entries collapse into one set element.
        return o instanceof HistoryItem && entry.equals(((HistoryItem) o).entry);
    }

    @Override
    public final int hashCode() {
        // Agrees with equals by hashing the entry alone.
        return entry.hashCode();
    }
}
