/*
 * Runs text search over the history adapter's items. performFiltering, on a worker thread, copies
 * the adapter's lists under its lock, matches the lowercased query against each title and url and
 * records the match ranges on the items. publishResults installs the matches as filteredItems and
 * tells the listener whether anything remains; lastQuery lets a longer query search only the
 * previous result.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.settings.TextRange;

final class HistoryFilter extends Filter {
    final HistoryAdapter adapter;
    /**
     * Lowercased constraint of the last published result; null makes the next search scan every
     * item.
     */
    private String lastQuery;

    HistoryFilter(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint) {
        List allItems = new ArrayList();
        List filteredItems = new ArrayList();

        // Copies give the scan stable lists while reload or publishResults may swap the adapter's
        // fields.
        synchronized (adapter) {
            allItems.clear();
            allItems.addAll(adapter.allItems);

            filteredItems.clear();
            filteredItems.addAll(adapter.filteredItems);
        }

        Filter.FilterResults results = new Filter.FilterResults();

        if (constraint == null || constraint.length() == 0) {
            clearHighlights(allItems);
            lastQuery = null;
            results.values = allItems;
            results.count = allItems.size();
        } else {
            final String query = constraint.toString().toLowerCase();

            // a longer query than the last one only narrows the previous result
            boolean useCache = lastQuery != null && query.startsWith(lastQuery);
            // Typing "ex" then "exa" scans only the "ex" matches; going back to "e" fails the
            // prefix test and scans all items.
            List items = useCache ? filteredItems : allItems;
            List filtered = new ArrayList(items.size());
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                HistoryItem item = (HistoryItem) iterator.next();
                TextRange titleRange = findRange(item.getEntry().getTitle().toLowerCase(), query);
                // Ranges, null for a miss, are written onto the shared item objects, and getView
                // highlights from them.
                item.setTitleRange(titleRange);

                boolean isTitleMatch = (titleRange != null);

                TextRange urlRange = findRange(item.getEntry().getUrl(), query);
                item.setUrlRange(urlRange);

                boolean isUrlMatch = (urlRange != null);
                boolean isMatch = (isTitleMatch || isUrlMatch);

                if (isMatch) {
                    filtered.add(item);
                }
            }

            results.values = filtered;
            results.count = filtered.size();
        }

        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        if (results != null && results.values != null) {
            // An empty constraint stores "", which prefixes every query, so the next search
            // narrows the full list published here.
            lastQuery = constraint == null ? null : constraint.toString().toLowerCase();

            synchronized (adapter) {
                adapter.filteredItems = (List) results.values;
            }

            adapter.notifyDataSetChanged();

            if (results.count > 0) {
                adapter.listener.onContentAvailable();
            } else {
                adapter.listener.onContentEmpty();
            }
        }
    }

    private static TextRange findRange(String text, String query) {
        // The query is already lowercase; for "Example" and "amp" the match at 2 gives the range 2
        // to 5, end exclusive.
        int position = text.toLowerCase().indexOf(query);

        if (position != -1) {
            int start = position;
            int end = position + query.length();
            return new TextRange(start, end);
        } else {
            return null;
        }
    }

    private static void clearHighlights(List filteredItems) {
        for (Object filteredItem : filteredItems) {
            HistoryItem item = (HistoryItem) filteredItem;
            item.setTitleRange(null);
            item.setUrlRange(null);
        }
    }

    /**
     * Called before the lists are replaced so no search narrows a result built from old items.
     */
    public final void resetQuery() {
        lastQuery = null;
    }
}
