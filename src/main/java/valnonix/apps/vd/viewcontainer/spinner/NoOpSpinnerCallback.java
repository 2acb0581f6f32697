/*
 * Meets SpinnerCallback with empty attach, select and detach methods, so the toolbar is left
 * unchanged.
 */
package valnonix.apps.vd.viewcontainer.spinner;

public final class NoOpSpinnerCallback implements SpinnerCallback {
    @Override
    public final void attach() {
        // Do nothing
    }

    @Override
    public final void select(final String path) {
        // Do nothing
    }

    @Override
    public final void detach() {
        // Do nothing
    }
}
