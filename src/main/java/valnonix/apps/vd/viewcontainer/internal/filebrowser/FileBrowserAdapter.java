/*
 * Lists one directory for a ListView, folders before files with each group sorted and dot-files
 * optionally hidden. It keeps a set of checked files that survives refreshes. Each row shows a
 * type icon or a thumbnail loaded in the background, the name and a locale-formatted modification
 * date. handleMenuItem turns menu actions into work on the selection: copy and cut queue files in
 * the shared TransferPlan, while paste and multi-file delete run as background tasks on the
 * default executor. Create-folder, rename and delete-confirm go through dialogs whose callbacks
 * reach back into this adapter's package-private fields and call refresh.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.os.LocaleListCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adddownload.AddDownloadDialogs;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.fileops.FileDeleter;
import valnonix.apps.vd.filetransfer.TransferPlan;
import valnonix.apps.vd.settings.ProgressListener;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.settings.SyncMap;
import valnonix.apps.vd.util.FileCategory;
import valnonix.apps.vd.util.FileTypes;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.MediaStoreHelper;
import valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog.Dialogs;
import valnonix.apps.vd.viewcontainer.internal.filebrowser.dialog.Renamer;

public final class FileBrowserAdapter extends BaseAdapter {
    /**
     * The package-private fields here are read and changed by the listeners, dialogs and tasks in
     * this package.
     */
    FragmentActivity context;
    private List files;
    String currentPath;
    /**
     * Holds File objects. getView restores checkbox state from it, so the selection persists
     * across refresh and scrolling.
     */
    Set selectedFiles = new HashSet();

    private Drawable imageIcon;
    private Drawable videoIcon;

    /**
     * Keyed by File. A hit is shown at once, and a miss starts a background load.
     */
    private SyncMap thumbnailCache;
    private ThumbnailLoader thumbnailLoader;
    TransferPlan fileOperations;
    PathListener listener;
    ProgressListener progressListener;
    MediaStoreHelper mediaIndex;

    private RowViewPool recycler;

    private CheckedChangeListener checkChangedListener = new CheckedChangeListener(this);
    private ItemClickListener rowClickListener = new ItemClickListener(this);
    private DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(this);

    public FileBrowserAdapter(FragmentActivity context, String path, RowViewPool recycler, Drawable imageIcon,
                              Drawable videoIcon, SyncMap thumbnailCache, TransferPlan fileOperations,
                              PathListener listener, ProgressListener progressListener) {
        this.context = context;
        this.currentPath = path;
        this.recycler = recycler;
        this.imageIcon = imageIcon;
        this.videoIcon = videoIcon;
        this.thumbnailCache = thumbnailCache;
        this.thumbnailLoader = new ThumbnailLoader(context, thumbnailCache);
        this.fileOperations = fileOperations;
        this.listener = listener;
        this.progressListener = progressListener;

        // The list is built right away, so construction reads the directory on the calling thread.
        files = listFiles();
        mediaIndex = new MediaStoreHelper(context.getContentResolver());
    }

    @Override
    public int getCount() {
        return files.size();
    }

    private File fileAt(int position) {
        return (File) files.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return fileAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which shift after refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate item layout
        if (convertView == null) {
            // A view offered by the recycler is taken first; inflation happens only when it gives none.
            convertView = recycler.getView();
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.file_vc_list_item, null);
            }

            // A holder is built only for a new or pooled view; a convertView passed in by the
            // ListView already carries one.
            FileItemHolder holder = new FileItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.fileTypeImage);
            holder.nameText = (TextView) convertView.findViewById(R.id.fileName);
            holder.dateText = (TextView) convertView.findViewById(R.id.fileDate);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.fileMarkCheckBox);
            holder.checkBox.setOnCheckedChangeListener(checkChangedListener);

            convertView.setOnClickListener(rowClickListener);
            convertView.setTag(holder);
        }

        File file;
        FileItemHolder holder = (FileItemHolder) convertView.getTag();
        // holder.file is overwritten on every bind, so it always names the file at this position.
        holder.file = fileAt(position);
        file = holder.file;

        String extension = FileUtils.getExtension(file.getName());
        // Directories get the folder icon whatever their name. For files, any category other than
        // image, video or audio falls to the text icon.
        if (file.isDirectory())
            setIcon(holder, R.drawable.ic_filetype_folder_with_bg);
        else {
            FileCategory category = FileTypes.getCategory(extension);
            switch (category) {
                case IMAGE:
                    loadThumbnail(holder, file, FileCategory.IMAGE, imageIcon);
                    break;

                case VIDEO:
                    loadThumbnail(holder, file, FileCategory.VIDEO, videoIcon);
                    break;

                case AUDIO:
                    setIcon(holder, R.drawable.ic_filetype_audio_with_bg);
                    break;

                default:
                    setIcon(holder, R.drawable.ic_filetype_text_with_bg);
            }
        }

        holder.nameText.setText(file.getName());
        // Resolve the locale list of the current configuration before formatting the date
        Configuration configuration = context.getResources().getConfiguration();
        LocaleListCompat locales;
        // From Android N the Configuration holds a locale list, while older versions expose a
        // single locale. Both paths are wrapped as a LocaleListCompat, and its first entry is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locales = LocaleListCompat.wrap(configuration.getLocales());
        else
            locales = LocaleListCompat.create(new Locale[]{configuration.locale});
        Locale locale = locales.get(0);
        // The pattern gives a two-digit day, the month abbreviated in that locale and a four-digit
        // year.
        holder.dateText.setText(new SimpleDateFormat("dd MMM yyyy", locale).format(file.lastModified()));

        // The checkbox is tagged before setChecked because setChecked can fire the shared
        // checked-change listener, which must then see this row's file and not the previous one.
        holder.checkBox.setTag(file);
        holder.checkBox.setChecked(selectedFiles.contains(file));
        return convertView;
    }

    public static AbsListView.RecyclerListener createRecyclerListener() {
        return new RecycleListener();
    }

    /**
     * Reads the directory again with the current hidden-files setting; the selection is kept.
     */
    public final void refresh() {
        files = listFiles();
        notifyDataSetChanged();
    }

    /**
     * On a cache miss the default icon shows now and the holder starts a load to replace it; on a
     * hit no task starts.
     */
    private void loadThumbnail(FileItemHolder holder, File file, FileCategory category, Drawable defaultImage) {
        Drawable thumbnail = (Drawable) thumbnailCache.get(file);
        if (thumbnail == null) {
            holder.loadThumbnail(file, category, thumbnailLoader, defaultImage);
            thumbnail = defaultImage;
        }

        holder.icon.setImageDrawable(thumbnail);
    }

    private static void setIcon(FileItemHolder holder, int resourceId) {
        holder.icon.setImageResource(resourceId);
    }

    /**
     * A hidden file is one whose name starts with a dot. When hidden files are shown, the list
     * from FileUtils goes to sorting unfiltered.
     */
    private List listFiles() {
        List allFiles = FileUtils.listFiles(currentPath);
        List result;
        if (!Settings.isShowHiddenFiles()) {
            result = new ArrayList(allFiles.size());
            Iterator iterator = allFiles.iterator();

            while (iterator.hasNext()) {
                File file = (File) iterator.next();
                if (!file.getName().startsWith("."))
                    result.add(file);
            }
        } else
            result = allFiles;

        return sortFiles(result);
    }

    /**
     * Splits the list into folders and files, sorts each by File's natural path order and joins
     * them, so folders come first. Example: [b.txt, zdir, a.txt, adir] becomes [adir, zdir, a.txt,
     * b.txt].
     */
    private static List sortFiles(List files) {
        List folders = new ArrayList(files.size());
        List regularFiles = new ArrayList(files.size());

        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            if (file.isDirectory())
                folders.add(file);
            else
                regularFiles.add(file);
        }

        Collections.sort(folders);
        Collections.sort(regularFiles);
        List result = new ArrayList(files.size());
        result.addAll(folders);
        result.addAll(regularFiles);
        return result;
    }

    /**
     * Returns true for each handled menu id and false otherwise, so the caller can pass the item
     * on.
     */
    public final boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.checkAll:
                selectedFiles.clear();
                // Selects every listed file, which leaves out hidden ones while they are filtered;
                // refresh then redraws the checkboxes.
                selectedFiles.addAll(files);
                refresh();
                return true;

            case R.id.unCheckAll:
                selectedFiles.clear();
                refresh();
                return true;

            case R.id.createFolder:
                Dialogs.createFolderDialog(context, currentPath, new ListRefreshDialogListener(this)).show();
                return true;

            case R.id.copy:
                // Copy, cut, delete and rename need a selection; paste instead needs queued
                // operations in the TransferPlan.
                if (selectedFiles.isEmpty())
                    Toast.makeText(context, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
                else
                    fileOperations.addCopies(getSelectedFiles());
                return true;

            case R.id.cut:
                if (selectedFiles.isEmpty())
                    Toast.makeText(context, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
                else
                    fileOperations.addMoves(getSelectedFiles());
                return true;

            case R.id.paste:
                if (fileOperations.isEmpty())
                    Toast.makeText(context, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
                else
                    (new PasteTask(this)).executeOnExecutor(ThreadPools.defaultExecutor, new Void[0]);
                return true;

            case R.id.delete:
                if (selectedFiles.isEmpty())
                    Toast.makeText(context, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
                else if (Settings.isConfirmDelete())
                    AddDownloadDialogs.createDeleteConfirmDialog(context, deleteConfirmListener).show();
                else
                    deleteSelected();
                return true;

            case R.id.rename:
                if (selectedFiles.isEmpty())
                    Toast.makeText(context, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
                else if (selectedFiles.size() > 1)
                    Toast.makeText(context, R.string.toManyFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
                else {
                    File file = (File) selectedFiles.iterator().next();
                    Renamer renameCallback = new RenameCallback(this);
                    Dialogs.renameDialog(context, file, renameCallback).show();
                }
                return true;
        }

        return false;
    }

    public final String getCurrentPath() {
        return currentPath;
    }

    public final List getSelectedFiles() {
        // Returns a new list, so callers can keep it after selectedFiles is cleared.
        return new ArrayList(selectedFiles);
    }

    /**
     * The selection is copied and then cleared before deleting, so deleted files don't stay
     * selected. A single regular file is deleted on the calling thread, removed from the media
     * index and the list refreshed at once. Several files, or any directory, go to a DeleteTask on
     * the default executor.
     */
    final void deleteSelected() {
        List selected = getSelectedFiles();
        selectedFiles.clear();

        if (selected.size() == 1 && ((File) selected.get(0)).isFile()) {
            (new FileDeleter((File) selected.get(0))).delete();
            mediaIndex.deleteFile((File) selected.get(0));
            refresh();
        } else
            (new DeleteTask(this, selected)).executeOnExecutor(ThreadPools.defaultExecutor, new Void[0]);
    }
}
