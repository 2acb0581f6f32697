/*
 * Backs a filterable list of bookmarks and favorites shown as history rows. reload merges both
 * stores into a set of HistoryItem, sorts it with HistoryComparator and makes it both the full and
 * the filtered list. applyFilter hands a query to HistoryFilter, which reads copies taken under
 * this adapter's lock and later swaps in filteredItems. getView draws the filtered rows with the
 * match ranges the filter stored on each item, and taps reach the HistoryListener through
 * HistoryClickListener.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.R;
import valnonix.apps.vd.models.Bookmark;
import valnonix.apps.vd.models.Favorite;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.settings.TextRange;

public final class HistoryAdapter extends BaseAdapter {
    /**
     * Shared by all instances; the comparator holds no state.
     */
    private static Comparator COMPARATOR = new HistoryComparator();
    /**
     * Package-private with allItems and listener so HistoryFilter and HistoryClickListener can
     * read or replace them; guarded by this adapter's monitor.
     */
    List filteredItems;
    HistoryListener listener;
    List allItems;
    private StyleSpan boldSpan;
    private HistoryFilter filterListener;
    private HistoryClickListener clickListener;
    private ForegroundColorSpan highlightSpan;
    private FragmentActivity activity;

    public HistoryAdapter(final FragmentActivity activity,
                          final HistoryListener listener) {
        this.filterListener = new HistoryFilter(this);
        this.allItems = new ArrayList();
        this.filteredItems = new ArrayList();
        this.clickListener = new HistoryClickListener(this);

        this.activity = activity;
        this.listener = listener;
        this.highlightSpan =
                new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.accentColor));
        this.boldSpan = new StyleSpan(Typeface.BOLD);
    }

    public final View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.browser_vc_history_item, null);

            HistoryViewHolder holder = new HistoryViewHolder();

            holder.title = (TextView) v.findViewById(R.id.title);
            holder.url = (TextView) v.findViewById(R.id.url);
            holder.icon = (ImageView) v.findViewById(R.id.icon);

            v.setOnClickListener(clickListener);

            v.setTag(holder);
        }

        // Positions index filteredItems, the list the last filter published, not allItems.
        HistoryItem item = getHistoryItem(position);
        HistoryViewHolder holder = (HistoryViewHolder) v.getTag();

        // title
        applyHighlight(holder.title, item.getTitleRange(), item.getEntry().getTitle());

        // url
        applyHighlight(holder.url, item.getUrlRange(), item.getEntry().getUrl());

        // icon
        holder.icon.setImageResource(item.isBookmarked() ? R.drawable.ic_history_bookmark_icon : R.drawable.ic_history_default_icon);

        return v;
    }

    /**
     * A null range leaves plain text; otherwise color and bold cover start inclusive to end
     * exclusive, so a range of 2 to 5 on "Example" styles "amp".
     */
    private void applyHighlight(TextView view, TextRange range, String value) {
        if (range != null) {
            Spannable highlighted = new SpannableString(value);
            highlighted.setSpan(
                    highlightSpan, range.getStart(), range.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            highlighted.setSpan(
                    boldSpan, range.getStart(), range.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            view.setText(highlighted);
        } else {
            view.setText(value);
        }
    }

    public final int getCount() {
        return filteredItems.size();
    }

    public final Object getItem(int position) {
        return getHistoryItem(position);
    }

    private HistoryItem getHistoryItem(int position) {
        return (HistoryItem) filteredItems.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final void reload() {
        // The lock keeps HistoryFilter's worker-thread copy from seeing a half-built list.
        synchronized (this) {
            // Resetting the last query stops the next search from narrowing an old result that
            // held the previous items.
            filterListener.resetQuery();
            // The HashSet drops an entry whose url is already in it; bookmarks are added first and
            // stay.
            final Set set = new HashSet();
            List bookmarks = AppRepositories.getBookmarkStore().getAll();
            Iterator iterator = bookmarks.iterator();

            while (iterator.hasNext()) {
                Bookmark bookmark = (Bookmark) iterator.next();
                // Bookmarks are wrapped as Favorite entries flagged bookmarked, so both stores
                // share one item type.
                HistoryItem item =
                        new HistoryItem(new Favorite(bookmark.getTitle(), bookmark.getUrl()), true);
                set.add(item);
            }

            List favorites = AppRepositories.getFavoriteStore().getAll();
            iterator = favorites.iterator();

            while (iterator.hasNext()) {
                Favorite favorite = (Favorite) iterator.next();
                HistoryItem item = new HistoryItem(favorite, false);
                set.add(item);
            }

            ArrayList result = new ArrayList(set);
            // The set has no order, so the sort alone decides it: bookmarks first, then by folder;
            // items with the same folder keep whatever order the set yielded.
            Collections.sort(result, COMPARATOR);
            allItems = result;
            // Both fields point at the same list until a filter publishes a new filteredItems.
            filteredItems = allItems;
        }

        notifyDataSetChanged();
    }

    public final void clear() {
        synchronized (this) {
            filterListener.resetQuery();
            // Clearing both is harmless when they are still the same list after reload.
            allItems.clear();
            filteredItems.clear();
        }

        notifyDataSetChanged();
    }


    public final void applyFilter(CharSequence constraint) {
        // Filter.filter runs the search on a worker thread and publishes on the UI thread, so the
        // rows do not change before this returns.
        filterListener.filter(constraint);
    }

}
