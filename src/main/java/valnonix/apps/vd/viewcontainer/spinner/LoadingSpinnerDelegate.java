/*
 * Builds a spinner backed by the one-item placeholder adapter and relies on the base class to
 * attach it to the toolbar and detach it. select ignores its path.
 */
package valnonix.apps.vd.viewcontainer.spinner;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.widget.Spinner;

import valnonix.apps.vd.R;
import valnonix.apps.vd.toolbar.ToolbarController;

public final class LoadingSpinnerDelegate extends SpinnerDelegate {
    private Spinner spinner;

    public LoadingSpinnerDelegate(ActionBar actionBar, ToolbarController toolbarController) {
        super(actionBar, toolbarController);
        // The layout and the adapter both use the toolbar controller's context; the null parent
        // leaves the layout params to attach.
        Context viewContext = toolbarController.getContext();
        this.spinner = (Spinner) LayoutInflater.from(viewContext).inflate(R.layout.sdcard_list, null);
        this.spinner.setAdapter(new LoadingSpinnerAdapter(viewContext));
    }

    @Override
    protected final Spinner getSpinner() {
        return this.spinner;
    }

    @Override
    public final void select(String path) {
    }
}
