/*
 * Toolbar handling shared by the spinner delegates. attach hides the action bar title and adds the
 * subclass's spinner to the toolbar at its natural size, and detach clears the toolbar views.
 * getSelection exposes the spinner's adapter as a SpinnerSelection. Subclasses supply getSpinner
 * and select.
 */
package valnonix.apps.vd.viewcontainer.spinner;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.util.ActionBarUtils;

public abstract class SpinnerDelegate implements SpinnerCallback {
    protected ActionBar actionBar;
    protected ToolbarController toolbarController;

    public SpinnerDelegate(ActionBar actionBar, ToolbarController toolbarController) {
        this.actionBar = actionBar;
        this.toolbarController = toolbarController;
    }

    @Override
    public final void attach() {
        ActionBarUtils.hideTitle(this.actionBar);
        // The spinner takes only the width it needs.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        this.toolbarController.addToolbarView(this.getSpinner(), params);
    }

    @Override
    public final void detach() {
        // Does not bring back the title that attach hid.
        this.toolbarController.clearToolbarViews();
    }

    protected final SpinnerSelection getSelection() {
        // The cast holds only for adapters that implement SpinnerSelection, as both
        // BaseSpinnerAdapter subclasses do.
        return (SpinnerSelection) this.getSpinner().getAdapter();
    }

    protected abstract Spinner getSpinner();
}
