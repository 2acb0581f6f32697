package valnonix.apps.vd.ui.toolbar;

/**
 * Part of the banner-ad stand-in: the holder of a container that shows no banner (and of every
 * container until setupToolbar). Does nothing.
 */
public final class NoopToolbarHelper implements ToolbarHelper {

    /**
     * Both calls are empty, so any number and order of calls is fine.
     */
    @Override
    public void show() {
    }

    @Override
    public void release() {
    }
}
