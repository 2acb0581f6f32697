package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.util.MediaStoreHelper;

/**
 * Pastes the transfer plan into the current path, reporting each item, then
 * refreshes the media index; returns the exception instead of throwing.
 */
final class PasteTask extends FileOperationTask<Void, File, Exception>{

    @Override
    protected Exception doInBackground(Void... params) {
        return paste();
    }

    PasteTask(FileBrowserAdapter parent) {
        super(parent);
    }

    // Lets the result collector publish progress, since publishProgress is protected
    void reportProgress(File file) {
        publishProgress(file);
    }

    private Exception paste() {
        try {
            // Collects the visited files and folders and reports each item through reportProgress.
            ResultCollector visitor = new ResultCollector(this);
            // The target is the adapter's path at the time the task runs.
            host.fileOperations.transfer(new File(host.currentPath), visitor);
            // Cleared only after the walk succeeds; a failure keeps the selection.
            host.selectedFiles.clear();
            List<File> files = visitor.getFiles();
            List<File> folders = visitor.getFolders();
            // Visited source folders are dropped from the index while every destination is scanned
            // anew.
            host.mediaIndex.deleteFiles(folders);
            // Every collected file is scanned so the media store lists it at its new place.
            MediaStoreHelper.scanFileList(files);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

}
