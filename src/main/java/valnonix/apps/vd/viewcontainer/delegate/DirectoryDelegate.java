package valnonix.apps.vd.viewcontainer.delegate;

import android.support.v7.app.AppCompatActivity;

import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.viewcontainer.FileViewContainer;
import valnonix.apps.vd.viewcontainer.ViewContainer;

/**
 * Shows a file browser rooted at a path that may be set before or after the container exists.
 */
public final class DirectoryDelegate extends ViewDelegate {
    private ToolbarController toolbarController;
    private AppCompatActivity activity;
    private String path;
    private boolean addToolbar;

    public DirectoryDelegate(final AppCompatActivity activity, final ToolbarController toolbarController) {
        this.activity = activity;
        this.toolbarController = toolbarController;
        this.path = null;
        this.addToolbar = true;
    }

    /**
     * Change the directory that is currently shown
     */
    public final void setPath(final String path) {
        /* The directory will be updated immediately or as soon
         * as the container is created.
         */
        this.path = path;

        if (hasContainer()) {
            ((FileViewContainer) getContainer()).navigateTo(path);
        }
    }

    /**
     * A path left null until creation falls back to the configured directory root, and the
     * toolbar is always added.
     */
    @Override
    protected final ViewContainer createContainer() {
        if (this.path == null) {
            this.path = Settings.getDirectoryRoot();
        }

        return new FileViewContainer(this.activity, this.toolbarController, this.path, this.addToolbar);
    }
}
