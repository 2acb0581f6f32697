package valnonix.apps.vd.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The activity's toolbar and screen as the containers use them: views put into the toolbar, an
 * overlay view over it (the find bar), and the root hidden for a fullscreen video.
 */
public interface ToolbarController {

    Context getContext();

    /**
     * params place the view inside the Toolbar.
     */
    void addToolbarView(View view, Toolbar.LayoutParams params);

    void removeToolbarView(View view);

    /**
     * Removes every view added by addToolbarView.
     */
    void clearToolbarViews();

    void setToolbarOverlayView(View view);

    void clearToolbarOverlayView();

    /**
     * Shows the overlay view in place of the toolbar's views.
     */
    void showOverlay();

    /**
     * True after showOverlay until showToolbar.
     */
    boolean isOverlayShowing();

    /**
     * Shows the toolbar's views again in place of the overlay.
     */
    void showToolbar();

    /**
     * Hides the whole screen root, as for a fullscreen video; showRoot brings it back.
     */
    void hideRoot();

    void showRoot();

    /**
     * Undoes an orientation a fullscreen video forced.
     */
    void restoreOrientation();

    /**
     * Undoes the fullscreen system UI flags of a fullscreen video.
     */
    void restoreSystemUi();
}
