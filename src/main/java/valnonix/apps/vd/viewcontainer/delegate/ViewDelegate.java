/*
 * Lets subclasses put off building a ViewContainer until it is needed, checking every interface
 * call against the private container field and forwarding it only when the field is set.
 * Subclasses supply createContainer and reach the instance through hasContainer and getContainer,
 * for example to cast it to their concrete type. Once created, the container is kept for the
 * delegate's lifetime: nothing here clears the field, even after onDestroy.
 */
package valnonix.apps.vd.viewcontainer.delegate;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import valnonix.apps.vd.viewcontainer.ViewContainer;

/**
 * Forwards the container lifecycle to a lazily created container. Only onCreate and getView
 * create it; every other call is a no-op or a default until then.
 */
public abstract class ViewDelegate implements ViewContainer {
    /**
     * Null until the first onCreate or getView; only createContainerIfAbsent writes it.
     */
    private ViewContainer container;

    //================================================================================
    // Lifecycle
    //================================================================================

    @Override
    public final void onCreate() {
        // Creating first gives the forward on the next line a non-null target.
        createContainerIfAbsent();
        this.container.onCreate();
    }

    @Override
    public final void onStart() {
        // Calls that arrive before the container exists are dropped, not queued, so a container
        // created later never receives them.
        if (hasContainer()) {
            this.container.onStart();
        }
    }

    @Override
    public final void onResume() {
        if (hasContainer()) {
            this.container.onResume();
        }
    }

    @Override
    public final void onPause() {
        if (hasContainer()) {
            this.container.onPause();
        }
    }

    @Override
    public final void onStop() {
        if (hasContainer()) {
            this.container.onStop();
        }
    }

    @Override
    public final void onDestroy() {
        if (hasContainer()) {
            this.container.onDestroy();
        }
    }

    @Override
    public final void onLowMemory() {
        if (hasContainer()) {
            this.container.onLowMemory();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (hasContainer()) {
            return this.container.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (hasContainer()) {
            return this.container.onOptionsItemSelected(item);
        } else {
            return false;
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (hasContainer()) {
            return this.container.onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    public final void setVisibleHint(final boolean visible) {
        if (hasContainer()) {
            this.container.setVisibleHint(visible);
        }
    }

    @Override
    public final boolean isCreated() {
        // A fresh delegate therefore reports false here while canCreate reports true: it can be
        // created but is not created yet.
        if (hasContainer()) {
            return this.container.isCreated();
        } else {
            return false;
        }
    }

    /**
     * With no container, canCreate and isDestroyed report true while the other state queries
     * report false.
     */
    @Override
    public final boolean canCreate() {
        if (hasContainer()) {
            return this.container.canCreate();
        } else {
            return true;
        }
    }

    @Override
    public final boolean isStarted() {
        if (hasContainer()) {
            return this.container.isStarted();
        } else {
            return false;
        }
    }

    @Override
    public final boolean isResumed() {
        if (hasContainer()) {
            return this.container.isResumed();
        } else {
            return false;
        }
    }

    @Override
    public final boolean isDestroyed() {
        if (hasContainer()) {
            return this.container.isDestroyed();
        } else {
            return true;
        }
    }

    /**
     * Asking for the view creates the container if needed, so it may run before onCreate.
     */
    @Override
    public final View getView() {
        createContainerIfAbsent();
        return this.container.getView();
    }

    //================================================================================
    // Miscellaneous
    //================================================================================

    protected abstract ViewContainer createContainer();

    /**
     * Subclasses use this to guard calls to their own container type, as DirectoryDelegate's
     * setPath and MasterDelegate's onAppExit do.
     */
    protected final boolean hasContainer() {
        return this.container != null;
    }

    /**
     * Returns null before creation, so callers check hasContainer first.
     */
    protected final ViewContainer getContainer() {
        return this.container;
    }

    /**
     * Calls createContainer only while the field is null, so onCreate and getView share one
     * instance whichever of them runs first.
     */
    private void createContainerIfAbsent() {
        if (!hasContainer()) {
            // A null result would leave hasContainer false, and the next onCreate or getView would
            // call createContainer again.
            this.container = createContainer();
        }
    }
}
