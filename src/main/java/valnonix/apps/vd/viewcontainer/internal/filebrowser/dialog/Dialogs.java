/*
 * Builds the create-folder and rename dialogs from inflated layouts. In each one, a
 * TextInputLayout's error is cleared as the user types. The positive button is registered with a
 * no-op listener, and an OnShowListener later swaps in the real handler so validation errors can
 * keep the dialog open. The dialogs are returned unshown.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adddownload.AddDownloadDialogBuilder;
import valnonix.apps.vd.adddownload.DialogCallback;
import valnonix.apps.vd.adddownload.NoOpClickListener;
import valnonix.apps.vd.input.ErrorClearingTextWatcher;
import valnonix.apps.vd.util.FileUtils;

public final class Dialogs {

    public static AlertDialog createFolderDialog(Activity activity, String parentPath, DialogCallback callback) {
        AddDownloadDialogBuilder builder = new AddDownloadDialogBuilder(activity);

        View dialogContent = activity.getLayoutInflater().inflate(
                R.layout.dialog_create_folder, null);
        TextInputLayout inputLayout = (TextInputLayout) dialogContent.findViewById(R.id.nameInputLayout);
        EditText input = (EditText) inputLayout.findViewById(R.id.name);
        input.addTextChangedListener(new ErrorClearingTextWatcher(inputLayout));

        builder.setTitle(R.string.createFolderDialogTitle);
        builder.setHideOnDismiss();
        builder.setView(dialogContent);
        // The no-op listener still makes the builder add the button; the real handler is attached
        // in CreateFolderShowListener.onShow.
        builder.setPositiveButton(R.string.createButton, new NoOpClickListener());
        builder.setNegativeButton(R.string.cancelButton, new CancelClickListener(callback));
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new CreateFolderShowListener(dialog, activity, input, inputLayout, parentPath, callback));

        return dialog;
    }

    public static AlertDialog renameDialog(Activity activity, File file,
            Renamer renamer) {
        AddDownloadDialogBuilder builder = new AddDownloadDialogBuilder(activity);

        View dialogContent = activity.getLayoutInflater().inflate(R.layout.dialog_rename, null);
        TextInputLayout inputLayout = (TextInputLayout) dialogContent.findViewById(R.id.nameInputLayout);
        EditText input = (EditText) inputLayout.findViewById(R.id.name);
        input.addTextChangedListener(new ErrorClearingTextWatcher(inputLayout));
        // For files, the input is prefilled with only a dot and the extension, or left empty when
        // FileUtils finds none, so the user types the base name. Folders start empty.
        if (!file.isDirectory()) {
            String filename = file.getName();
            String ext = !FileUtils.hasExtension(filename) ? "" : "." + FileUtils.getExtension(filename);
            input.setText(ext);
        }

        builder.setTitle(R.string.renameDialogTitle);
        builder.setHideOnDismiss();
        builder.setView(dialogContent);
        builder.setPositiveButton(R.string.renameButton, new NoOpClickListener());
        // Cancel uses a no-op listener here, so unlike create-folder no callback is attached to
        // it.
        builder.setNegativeButton(R.string.cancelButton, new NoOpClickListener());
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new RenameShowListener(dialog, renamer, input, file, inputLayout, activity));

        return dialog;
    }

}
