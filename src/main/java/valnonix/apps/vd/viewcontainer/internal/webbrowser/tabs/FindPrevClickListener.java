/*
 * Moves the tab's find highlight back to the previous match; findNext(false) searches backward.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class FindPrevClickListener implements View.OnClickListener {
    final BrowserTab tab;

    FindPrevClickListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        this.tab.webView.findNext(false);
    }
}
