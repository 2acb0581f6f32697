package valnonix.apps.vd.viewcontainer.internal.webbrowser.injection;

import android.webkit.WebView;

/**
 * Runs on the UI thread after a resource request. It injects only if the view still shows the
 * injector's current URL when the runnable runs.
 */
final class InjectRunnable implements Runnable {
    final ScriptInjector owner;
    final WebView view;

    InjectRunnable(ScriptInjector owner, WebView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        // matchesUrl is synchronized, but the flag write and injection that follow are not done
        // under the owner's lock.
        if (owner.matchesUrl(view.getUrl())) {
            owner.scriptInjected = true;
            owner.injectScript(view);
        }
    }
}
