/*
 * Picks at most one notice for the top list's path and shows it in the message container, or
 * clears it when none applies. refresh tests these in order and shows the first that matches:
 * storage unavailable, a folder deleted on uninstall, storage permission on Android 6.0 and later,
 * and an unwritable secondary volume on 4.4 and later. Each dismiss listener records its dismissal
 * in Settings, which makes that notice's condition fail on later refreshes; for the uninstall
 * notice the dismissal is per storage root.
 */
package valnonix.apps.vd.viewcontainer;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.StorageCompat;
import valnonix.apps.vd.util.StoragePermissions;
import valnonix.apps.vd.viewcontainer.internal.MessageView;
import valnonix.apps.vd.viewcontainer.internal.StorageStatus;

final class MessageController extends MessageView {
    PathProvider pathProvider;
    private View.OnClickListener uninstallMessageListener = new UninstallMessageClickListener(this);
    private View.OnClickListener sdCardListener = new SdCardClickListener(this);
    private View.OnClickListener storagePermissionListener = new StoragePermissionClickListener(this);

    public MessageController(PathProvider provider, LayoutInflater inflater, FrameLayout container) {
        super(inflater, container);
        pathProvider = provider;
    }

    /**
     * The path comes from the top list, so refresh needs at least one list in the container.
     */
    @Override
    public final void refresh() {
        if (StorageStatus.isStorageUnavailable()) {
            StorageStatus.showStorageMessage(this);
            return;
        }

        String path = pathProvider.getPath();
        // Applies to app-specific folders, but not once their storage root has been dismissed by
        // UninstallMessageClickListener.
        boolean isUninstallNoticeNeeded = (!Settings.isInCancelledDeleteLocation(path))
                && StorageCompat.isAppSpecific(path);
        if (isUninstallNoticeNeeded) {
            showCancelable(R.string.filesDeletedOnAppUninstallMsg, uninstallMessageListener);
            return;
        }

        // VERSION_CODES.M is API 23, from which storage permission is granted at run time. This
        // notice applies only to paths on shared storage.
        boolean isPathAccessNeeded = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !StoragePermissions.hasStoragePermission()
                && !Settings.isCancelledStoragePermissionMsg()
                && StorageCompat.isShared(pathProvider.getPath());
        if (isPathAccessNeeded) {
            showCancelable(R.string.storagePermissionNeededMsg, storagePermissionListener);
            return;
        }

        // Applies where storage permission is held but the directory, on an SD card, is not writable,
        // and the user has not dismissed the notice.
        boolean isRootNeeded = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !Settings.isCancelledSdCardNeedsRootMsg()
                && StoragePermissions.hasStoragePermission()
                && (new File(pathProvider.getPath())).canWrite() != true
                && StorageCompat.isSecondaryStorage(pathProvider.getPath());
        if (isRootNeeded) {
            showCancelable(R.string.sdCardNeedsRoot, sdCardListener);
            return;
        }

        clear();
    }
}
