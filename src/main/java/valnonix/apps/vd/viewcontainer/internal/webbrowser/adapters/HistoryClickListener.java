/*
 * Sends the url text of the tapped history row to the adapter's listener; toString drops any
 * highlight spans, leaving the plain url.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;

    HistoryClickListener(final HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        String url = ((HistoryViewHolder) v.getTag()).url.getText().toString();
        adapter.listener.onItemClicked(url);
    }
}
