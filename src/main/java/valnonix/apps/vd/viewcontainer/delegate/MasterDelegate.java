/*
 * Supplies a browser view container built from the master activity, toolbar controller and
 * progress listener, and forwards the app-exit notice to that container once it exists.
 */
package valnonix.apps.vd.viewcontainer.delegate;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.viewcontainer.BrowserViewContainer;
import valnonix.apps.vd.viewcontainer.ViewContainer;

public final class MasterDelegate extends ViewDelegate {
    private ProgressListener progressListener;
    private ToolbarController toolbarController;
    private MasterActivity activity;

    public MasterDelegate(final MasterActivity activity, final ToolbarController toolbarController, final ProgressListener progressListener) {
        this.activity = activity;
        this.toolbarController = toolbarController;
        this.progressListener = progressListener;
    }

    /**
     * Does nothing if neither onCreate nor getView has run yet; otherwise the cast relies on
     * createContainer having returned a BrowserViewContainer.
     */
    public final void onAppExit() {
        if (hasContainer()) {
            ((BrowserViewContainer) getContainer()).onAppExit();
        }
    }

    @Override
    protected final ViewContainer createContainer() {
        return new BrowserViewContainer(this.activity, this.toolbarController, this.progressListener);
    }
}
