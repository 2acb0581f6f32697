package valnonix.apps.vd.viewcontainer;

import android.view.View;

import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.StorageCompat;

/**
 * Dismissal is recorded for the storage root of the current path so the uninstall notice is not
 * shown again for that location.
 */
final class RetryClickListener implements View.OnClickListener {
    final MessageController owner;

    RetryClickListener(MessageController controller) {
        owner = controller;
    }

@Override
    public final void onClick(View view) {
        String storageRoot = StorageCompat.getStorageRootFor(owner.pathProvider.getPath());
        Settings.addCancelledDeleteLocation(storageRoot);
        owner.reset();
    }
}
