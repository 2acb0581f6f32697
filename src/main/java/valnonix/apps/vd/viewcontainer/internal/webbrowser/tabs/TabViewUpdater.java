/*
 * Refreshes a tab's thumbnail. It shows either the placeholder container or a freshly captured
 * screenshot of the tab's WebView.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.graphics.Bitmap;
import android.view.View;

final class TabViewUpdater implements Runnable {
    final BrowserTab tab;

    TabViewUpdater(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void run() {
        // With placeholder views enabled, a tab with no URL yet shows the placeholder instead of a
        // screenshot.
        if (this.tab.hasPlaceholders && !this.tab.isUrlLoaded()) {
            this.tab.screenShot.setVisibility(View.GONE);
            this.tab.emptyScreenShotContainer.setVisibility(View.VISIBLE);
            // After a rotation, the placeholder's children are dropped and the stored orientation
            // is updated, so the placeholder is rebuilt for the new layout.
            if (this.tab.getOrientation() != this.tab.orientation) {
                this.tab.emptyScreenShotContainer.removeAllViews();
                this.tab.orientation = this.tab.getOrientation();
            }
            if (this.tab.emptyScreenShotContainer.getChildCount() == 0) {
                // An empty placeholder container triggers prepare on the shared capturer.
                this.tab.screenshotCapturer.prepare();
                return;
            }
            return;
        }
        this.tab.screenShot.setVisibility(View.VISIBLE);
        this.tab.emptyScreenShotContainer.setVisibility(View.GONE);
        Bitmap screenShot = this.tab.screenshotCapturer.capture(this.tab.webView);
        // A null capture leaves the previous bitmap in place.
        if (screenShot != null) {
            this.tab.screenShot.setImageBitmap(screenShot);
        }
    }
}
