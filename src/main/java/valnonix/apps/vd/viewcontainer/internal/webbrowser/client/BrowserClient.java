package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

/**
 * What a browser screen hands its tabs (TabManager, ScreenshotCapturer) beside the pages; the
 * screen supplies it through WebBrowserContainer.createTabFactory.
 */
public interface BrowserClient {
}
