/*
 * Dismisses the storage-not-mounted message by recording the dismissal in Settings and then
 * resetting the view, so refresh runs again with that flag set.
 */
package valnonix.apps.vd.viewcontainer.internal;

import android.view.View;

import valnonix.apps.vd.settings.Settings;

final class StorageMessageClickListener implements View.OnClickListener {
    final MessageView messageView;

    StorageMessageClickListener(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        Settings.setCancelledStorageNotMountedMsg();
        messageView.reset();
    }
}
