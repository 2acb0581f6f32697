/*
 * Swaps the page content for a video view supplied through WebChromeClient's custom-view
 * callbacks, and back again. showCustomView hides the toolbar root and the content, adds the view
 * to the video container and keeps the callback. hideCustomView undoes those steps and calls
 * onCustomViewHidden. isShowing depends only on whether a video view is held.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import valnonix.apps.vd.R;
import valnonix.apps.vd.toolbar.ToolbarController;

public final class FullscreenVideoController {
    private RelativeLayout contentView;
    private ToolbarController listener;
    private View videoView;
    private WebChromeClient.CustomViewCallback callback;
    private FrameLayout videoContainer;

    public FullscreenVideoController(View activityRoot, ToolbarController toolbarController) {
        this.contentView = (RelativeLayout) activityRoot.findViewById(R.id.contentView);
        this.videoContainer = (FrameLayout) activityRoot.findViewById(R.id.videoPlayerView);
        this.listener = toolbarController;
    }

    public final void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        this.listener.hideRoot();

        // Kept so that hideCustomView can tell WebView the view has been dismissed.
        this.callback = customViewCallback;
        this.videoView = view;
        this.videoContainer.addView(this.videoView);
        this.videoContainer.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);
        this.videoContainer.bringToFront();
    }

    public final void hideCustomView() {
        // Calling this when nothing is shown does nothing, which also keeps callback from being
        // used before it is set.
        if (!isShowing()) {
            return;
        }

        this.videoView.setVisibility(View.GONE);
        this.videoContainer.removeView(this.videoView);
        // Cleared before the callback runs, so isShowing is already false by then.
        this.videoView = null;
        this.videoContainer.setVisibility(View.GONE);
        this.callback.onCustomViewHidden();
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.bringToFront();

        this.listener.showRoot();
    }

    public final boolean isShowing() {
        return this.videoView != null;
    }
}
