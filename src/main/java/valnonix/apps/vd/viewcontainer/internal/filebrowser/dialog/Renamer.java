/*
 * Performs a rename; a RenameException message is shown to the user, and IOException covers other
 * failures.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog;

import java.io.File;
import java.io.IOException;

import valnonix.apps.vd.errors.RenameException;

public interface Renamer {

    void rename(String newName, File file) throws RenameException, IOException;

}
