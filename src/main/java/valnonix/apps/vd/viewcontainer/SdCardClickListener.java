/*
 * Dismisses the SD card notice. The recorded setting makes the unwritable-volume test in
 * MessageController.refresh fail from then on, and the message view is then reset.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.View;

import valnonix.apps.vd.settings.Settings;

final class SdCardClickListener implements View.OnClickListener {
    final MessageController owner;

    SdCardClickListener(MessageController controller) {
        owner = controller;
    }

@Override
    public final void onClick(View view) {
        Settings.setCancelledSdCardNeedsRootMsg();
        owner.reset();
    }
}
