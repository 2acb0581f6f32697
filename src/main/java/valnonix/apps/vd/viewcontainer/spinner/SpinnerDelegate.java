package valnonix.apps.vd.viewcontainer.spinner;

import android.support.v7.widget.hf;
import android.widget.Spinner;

import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.util.ActionBarUtils;

/**
 * Puts the subclass spinner into the toolbar in place of the action bar title.
 */
public abstract class SpinnerDelegate implements SpinnerCallback {
    protected android.support.v7.app.a context;
    protected ToolbarController settings;

    public SpinnerDelegate(android.support.v7.app.a context, ToolbarController settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final void attach() {
        ActionBarUtils.hideActionBar(this.context);
        // -2 is the wrap-content size, so the spinner takes only the width it needs.
        hf params = new hf(-2);
        this.settings.addToolbarView(this.getSpinner(), params);
    }

    @Override
    public final void detach() {
        // Removes all toolbar views, not just this spinner.
        this.settings.clearToolbarViews();
    }

    /**
     * The spinner's adapter must implement SpinnerSelection, or this cast fails.
     */
    protected final SpinnerSelection getSelection() {
        return (SpinnerSelection) this.getSpinner().getAdapter();
    }

    protected abstract Spinner getSpinner();
}
