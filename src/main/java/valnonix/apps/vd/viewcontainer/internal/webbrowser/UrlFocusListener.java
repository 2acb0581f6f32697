/*
 * When the address field gains focus, the right drawer holding the download list closes; when it
 * loses focus, the cursor moves back to the start of the text.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;
import android.widget.EditText;

final class UrlFocusListener implements View.OnFocusChangeListener {
    final WebBrowserContainer owner;

    UrlFocusListener(WebBrowserContainer ctr) {
        owner = ctr;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            owner.activity.closeRightDrawer();
        } else {
            ((EditText) view).setSelection(0);
        }
    }
}
