/*
 * Dismisses the storage permission notice. The recorded setting keeps MessageController.refresh
 * from showing it again even while permission is still missing, and the message view is then
 * reset.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.View;

import valnonix.apps.vd.settings.Settings;

final class StoragePermissionClickListener implements View.OnClickListener {
    final MessageController owner;

    StoragePermissionClickListener(MessageController controller) {
        owner = controller;
    }

@Override
    public final void onClick(View view) {
        Settings.setCancelledStoragePermissionMsg();
        owner.reset();
    }
}
