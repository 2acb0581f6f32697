/*
 * Orders history items with bookmarked ones before the rest, returning -1 when only the left is
 * bookmarked and 1 when only the right is; otherwise compares entry folders.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import java.util.Comparator;

final class HistoryComparator implements Comparator {
    public int compare(Object left, Object right) {
        HistoryItem item = (HistoryItem) left;
        HistoryItem other = (HistoryItem) right;

        if (item.isBookmarked() && !other.isBookmarked()) {
            return -1;
        }

        if (!item.isBookmarked() && other.isBookmarked()) {
            return 1;
        } else {
            return item.getEntry().getFolder().compareTo(other.getEntry().getFolder());
        }
    }
}
