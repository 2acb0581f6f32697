package valnonix.apps.vd.ui.toolbar;

/**
 * The banner-ad holder of a container (BaseViewContainer.setupToolbar). The ad service is not
 * part of this build: see ToolbarHelperImpl.
 */
public interface ToolbarHelper {

    /**
     * Called to show the banner of a container.
     */
    void show();

    /**
     * Called when the container no longer needs the banner.
     */
    void release();
}
