package valnonix.apps.vd.viewcontainer.internal;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.StorageCompat;

public final class StorageStatus {

    /** Shows the storage-not-mounted message; clicking its button dismisses it. */
    public static void showStorageMessage(MessageView messageView) {
        // The listener records the dismissal, so isStorageUnavailable stays false afterwards.
        messageView.showCancelable(R.string.storageNotMountedMsg, new StorageMessageClickListener(messageView));
    }

    /** Returns whether the storage-not-mounted message should be shown. */
    public static boolean isStorageUnavailable() {
        // True only when storage is not available and the user has not dismissed the message.
        return !Settings.isCancelledStorageNotMountedMsg() && !StorageCompat.isAvailable();
    }
}
