/*
 * Moves the tab's find highlight to the next match; findNext(true) searches forward through the
 * page.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class FindNextClickListener implements View.OnClickListener {
    final BrowserTab tab;

    FindNextClickListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        this.tab.webView.findNext(true);
    }
}
