package valnonix.apps.vd.viewcontainer;

import android.view.View;

import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.StorageCompat;

/**
 * Dismissal is recorded for the storage root of the current path so the uninstall notice is not
 * shown again for that location.
 */
final class UninstallMessageClickListener implements View.OnClickListener {
    final MessageController owner;

    UninstallMessageClickListener(MessageController controller) {
        owner = controller;
    }

@Override
    public final void onClick(View view) {
        // The root, not the full path, so any folder on that volume counts; a path under no root
        // gives "/".
        String sdPath = StorageCompat.getStorageRootFor(owner.pathProvider.getPath());
        Settings.addCancelledDeleteLocation(sdPath);
        // Reset after saving so the notice reads the new dismissal.
        owner.reset();
    }
}
