/*
 * Renames a file into the browser's current directory, where "." and ".." stand for the current
 * and parent directory themselves. Failures throw RenameException with a localized message. On
 * success the media index is updated, the selection cleared and the list refreshed.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import java.io.File;
import java.io.IOException;

import valnonix.apps.vd.R;
import valnonix.apps.vd.errors.RenameException;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog.Renamer;

final class RenameCallback implements Renamer {
    final FileBrowserAdapter browser;

    RenameCallback(FileBrowserAdapter browser) {
        this.browser = browser;
    }

    @Override
    public final void rename(String newName, File file) throws RenameException, IOException {
        File destination;
        if (newName.equals("."))
            destination = new File(browser.currentPath);
        else if (newName.equals(".."))
            destination = new File(FileUtils.getParentPath(browser.currentPath));
        else
            destination = new File(browser.currentPath, newName);

        String oldName = file.getName();
        // Checks run in this order: empty name, same name, existing target. The first that applies
        // decides the message.
        if (newName.length() == 0)
            throw new RenameException(browser.context.getString(R.string.renameNoNameError));

        if (newName.equals(oldName)) {
            throw new RenameException(browser.context.getString(R.string.renameSameNameError));
        } else {
            destination = newName.equals(".") ? new File(browser.currentPath) : (newName.equals("..") ? new File(
                    FileUtils.getParentPath(browser.currentPath)) : new File(browser.currentPath, newName));
            // Example: renaming a.txt to b.txt in /d fails if /d/b.txt exists, and "." is refused
            // whenever the current directory exists.
            if (destination.exists())
                throw new RenameException(browser.context.getString(R.string.renameAlreadyExistsError));
            FileUtils.rename(file, destination);
            browser.mediaIndex.replaceFile(file, destination);
            // The selected File no longer exists under its old name, so the selection is cleared
            // and not carried over.
            browser.selectedFiles.clear();
            browser.refresh();
        }
    }
}
