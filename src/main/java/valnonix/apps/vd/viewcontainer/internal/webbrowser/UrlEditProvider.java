/*
 * Builds the address field that the tab manager asks for and wires up its behaviour. A text
 * watcher drives the history suggestions, a key listener passes a submitted URL on to three
 * listeners, and a focus listener reacts to focus changes. The container subclass supplies the
 * concrete field and the third listener through its abstract hooks.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.LayoutInflater;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditFactory;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditKeyListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlSearchHandler;

final class UrlEditProvider implements UrlEditFactory {
    final WebBrowserContainer owner;

    UrlEditProvider(WebBrowserContainer ctr) {
        owner = ctr;
    }

    @Override
    public final UrlEdit createUrlEdit(UrlSearchHandler searchHandler) {
        UrlEdit urlEdit = owner.inflateUrlEdit(LayoutInflater.from(owner.host.getContext()));
        urlEdit.addTextChangedListener(new UrlTextWatcher(owner));
        UrlEditKeyListener keyListener = new UrlEditKeyListener();
        // Listeners are registered in this order: history and bookmarks hiding, then the search
        // handler, then the subclass listener.
        keyListener.addListener(new UrlSubmitListener(owner));
        keyListener.addListener(new SearchSubmitListener(owner, searchHandler));
        keyListener.addListener(owner.createUrlEditListener());
        urlEdit.setOnKeyListener(keyListener);
        urlEdit.setOnFocusChangeListener(new UrlFocusListener(owner));
        return urlEdit;
    }
}
