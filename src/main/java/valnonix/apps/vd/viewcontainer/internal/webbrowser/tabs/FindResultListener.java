/*
 * Shows the WebView's asynchronous find results in the search overlay's counter views. The WebView
 * can report repeatedly while it counts; isDoneCounting is ignored, so each report overwrites the
 * text.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

final class FindResultListener implements WebView.FindListener {
    final TextView currentMatchView;
    final TextView matchCountView;
    final View matchContainer;
    final BrowserTab tab;

    FindResultListener(BrowserTab tab, View matchContainer, TextView currentMatchView, TextView matchCountView) {
        this.tab = tab;
        this.matchContainer = matchContainer;
        this.currentMatchView = currentMatchView;
        this.matchCountView = matchCountView;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // The counter is shown only when there are matches.
        this.matchContainer.setVisibility(numberOfMatches > 0 ? View.VISIBLE : View.GONE);
        // The WebView reports a zero-based ordinal, shown here one-based: the first of 5 matches
        // reads 1 and 5.
        this.currentMatchView.setText(Integer.toString(activeMatchOrdinal + 1));
        this.matchCountView.setText(Integer.toString(numberOfMatches));
    }
}
