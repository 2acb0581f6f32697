/*
 * Specialises the web browser container for the main browser screen by supplying its parts: the
 * URL bar inflated from the browser layout, a submit listener that turns typed text into a URL or
 * a search, and the default browser client as the tab factory.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.LayoutInflater;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.WebBrowserContainer;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.BrowserClient;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.DefaultBrowserClient;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditListener;

public class BrowserViewContainer extends WebBrowserContainer {

    public BrowserViewContainer(MasterActivity activity, ToolbarController toolbarController, ProgressListener progressListener) {
        super(activity, toolbarController, progressListener);
    }

    @Override
    protected final UrlEdit inflateUrlEdit(LayoutInflater inflater) {
        // Inflated without a parent, and the cast requires the layout's root to be a UrlEdit.
        return (UrlEdit) inflater.inflate(R.layout.browser_vc_url_edit, null);
    }

    @Override
    protected final UrlEditListener createUrlEditListener() {
        return new UrlEditSubmitListener(this);
    }

    @Override
    protected final BrowserClient createTabFactory() {
        return new DefaultBrowserClient();
    }
}
