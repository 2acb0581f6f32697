/*
 * Visitor that PasteTask hands to the transfer. Each visited file or folder is reported to the
 * task as progress. Afterwards the task reads both lists to update the media index.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.fileops.callback.FileVisitor;

/**
 * Collects transfer results: destinations of both files and folders go into files, while folders also
 * records folder sources.
 */
final class ResultCollector extends FileVisitor {

    final PasteTask owner;

    ResultCollector(PasteTask owner) {
        this.owner = owner;
    }

    private List<File> files = new ArrayList<>();
    private List<File> folders = new ArrayList<>();

    @Override
    public void onFileVisited(File source, File destination) {
        // Progress reports the source, while the result list records the destination.
        owner.reportProgress(source);
        files.add(destination);
    }

    @Override
    public void onFolderVisited(File source, File destination) {
        owner.reportProgress(source);
        files.add(destination);
        // PasteTask removes these source folders from the media index, then scans the files list.
        folders.add(source);
    }

    public List<File> getFiles() {
        return files;
    }

    public List<File> getFolders() {
        return folders;
    }

}
