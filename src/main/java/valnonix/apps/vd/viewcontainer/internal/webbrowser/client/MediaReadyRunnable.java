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
        // Opens the media URL in this interface's own WebView.
        owner.controller.loadUrlFromEdit(owner.webView, url);
    }
}
