/*
 * Supplies a download view container, built from the given fragment activity, when the base
 * delegate first needs one; the delegate adds nothing else.
 */
package valnonix.apps.vd.viewcontainer.delegate;

import android.support.v4.app.FragmentActivity;

import valnonix.apps.vd.viewcontainer.DownloadViewContainer;
import valnonix.apps.vd.viewcontainer.ViewContainer;

public final class FragmentDelegate extends ViewDelegate {
    private FragmentActivity activity;

    public FragmentDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final ViewContainer createContainer() {
        return new DownloadViewContainer(activity);
    }
}
