/*
 * Starts a new find-all on the tab's WebView at every edit of the search field, using the field's
 * whole current text. Results come back through the WebView's find listener.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.text.Editable;
import android.text.TextWatcher;

final class FindTextWatcher implements TextWatcher {
    final BrowserTab tab;

    FindTextWatcher(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence keywords, int start, int before, int count) {
        this.tab.webView.findAllAsync(keywords.toString());
    }
}
