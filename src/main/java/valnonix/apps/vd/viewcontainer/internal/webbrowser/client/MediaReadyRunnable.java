package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

final class MediaReadyRunnable implements Runnable {
    final MyJsInterface owner;
    final String url;

    MediaReadyRunnable(MyJsInterface owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        // Lists the media URL as a recommended download of this interface's own WebView's tab.
        owner.controller.addRecommendedDownload(owner.webView, url);
    }
}
