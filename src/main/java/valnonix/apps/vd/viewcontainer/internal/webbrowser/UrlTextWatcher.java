/*
 * Drives the history suggestions from the address field text; only onTextChanged acts. Non-empty
 * text filters the history adapter, first reloading it when the list is hidden. Empty text hides
 * the list.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.text.Editable;
import android.text.TextWatcher;

final class UrlTextWatcher implements TextWatcher {
    final WebBrowserContainer owner;

    UrlTextWatcher(WebBrowserContainer ctr) {
        owner = ctr;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() > 0) {
            // The reload runs only while the list is hidden, so once suggestions are showing,
            // later keystrokes only refilter. The list is made visible separately, when
            // HistoryCallbacks hears that content is available.
            if (WebBrowserContainer.isHistoryEnabled() && !owner.isHistoryVisible()) {
                owner.getHistoryAdapter().reload();
            }
            if (WebBrowserContainer.isHistoryEnabled()) {
                owner.getHistoryAdapter().applyFilter(charSequence);
            }
            return;
        }
        owner.hideHistory();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
