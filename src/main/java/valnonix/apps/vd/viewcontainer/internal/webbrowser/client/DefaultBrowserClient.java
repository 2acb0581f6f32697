package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

/**
 * The browser screen's client: it adds nothing to the tabs.
 */
public class DefaultBrowserClient implements BrowserClient {
}
