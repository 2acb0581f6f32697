/*
 * Click handler for the find overlay's cancel button. It hides its tab's search overlay.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class FindCloseClickListener implements View.OnClickListener {
    final BrowserTab tab;

    FindCloseClickListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        this.tab.hideSearch();
    }
}
