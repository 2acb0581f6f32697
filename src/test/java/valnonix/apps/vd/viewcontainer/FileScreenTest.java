/*
 * Robolectric tests of the file browser screen running inside MasterActivity, on real folders and
 * files written under the settings' directory root. Each test builds its fixture with dir and
 * file, opens the screen with start or open, and acts the way the activity and a user would: menu
 * ids passed to onOptionsItemSelected, row and checkbox clicks, back presses and dialog buttons.
 * Results are read back from the list adapter's rows, the toolbar and the screen's panels. Work
 * finished off the main thread, such as the storage lookup, transfers and thumbnails, is awaited
 * by waitUntil, which polls while draining the main looper. newProcess must run before a fixture
 * is built, and again whenever the set of volumes changes, because root is taken from the settings
 * at that moment.
 */
package valnonix.apps.vd.viewcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.Phone;
import valnonix.apps.vd.dm.response.DownloadNotifier;
import valnonix.apps.vd.fileops.TransferException;
import valnonix.apps.vd.fileops.callback.FileVisitor;
import valnonix.apps.vd.filetransfer.FileTransfer;
import valnonix.apps.vd.messages.ErrorMessages;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.StorageCompat;
import valnonix.apps.vd.viewcontainer.delegate.DirectoryDelegate;
import valnonix.apps.vd.viewcontainer.internal.filebrowser.FileBrowserAdapter;
import valnonix.apps.vd.viewcontainer.spinner.LoadingSpinnerAdapter;
import valnonix.apps.vd.viewcontainer.spinner.SdCardSpinnerAdapter;
import valnonix.apps.vd.viewcontainer.spinner.SpinnerSelection;

/**
 * The file browser as DirectoryDelegate builds it, shown in the app's activity, on folders made under
 * the app's storage, driven the way the activity drives it (menu items, back) and the way a user does
 * (rows, boxes, dialogs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileScreenTest {
    /**
     * Set by start; each test gets a freshly built activity.
     */
    private MasterActivity activity;
    /**
     * The activity's file container; every helper that reads views or the adapter goes through it,
     * so start must have run first.
     */
    private DirectoryDelegate screen;
    /**
     * Directory root from the settings, created on disk; open with a null path shows this folder
     * first, which is why fixtures are written here.
     */
    private File root;

    /** Each test starts as a new process. */
    @Before
    public void newProcess() throws Exception {
        Phone.forgetSingletons();
        // An empty name makes dir create and return the root folder itself.
        root = dir(new File(Settings.getDirectoryRoot()), "");
    }

    @Test
    public void listsFoldersFirstGoesInAndBackHome() throws Exception {
        dir(root, "music");
        dir(root, "a-folder");
        // The fixed modification time lets b.txt's date column be checked as exact text.
        file(root, "b.txt", "b").setLastModified(1614945600000L);
        file(root, "a.mp3", "a");
        file(root, ".hidden", "h");
        open(null);
        // Folders come before files, each group in name order; ".hidden" is left out while the
        // hidden-files preference is off.
        assertEquals(Arrays.asList("a-folder", "music", "a.mp3", "b.txt"), names());
        // With that order row 3 is b.txt.
        assertEquals("05 Mar 2021", text(row(3), R.id.fileDate));
        assertEquals(activity.getString(R.string.fileViewContainerTitle), toolbar().getTitle());

        // Clicking a folder row enters it; a-folder is empty, so the empty message shows with the
        // current path as its header.
        row(0).performClick();
        assertEquals(new File(root, "a-folder").getPath(), path());
        assertEquals(View.VISIBLE, view(R.id.fileEmptyMsg).getVisibility());
        assertEquals(path(), text(screen.getView(), R.id.fileEmptyMsgHeader));
        // Back moves up one folder and reports it handled; from root a second back still reports
        // handled and moves to root's parent instead of leaving the screen.
        assertTrue(screen.onBackPressed());
        assertEquals(root.getPath(), path());
        assertEquals(View.GONE, view(R.id.fileEmptyMsg).getVisibility());
        assertTrue(screen.onBackPressed());
        assertEquals(root.getParent(), path());

        // Home reloads the listing so the changed preference takes effect; ".hidden" then sorts
        // ahead of "a.mp3" among the files.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("fileShowHiddenFiles", true).commit();
        menu(R.id.home);
        assertEquals(Arrays.asList("a-folder", "music", ".hidden", "a.mp3", "b.txt"), names());
    }

    @Test
    public void choosesTheVolumeAfterTheLoadingSpinner() throws Exception {
        // A second volume; without the permission the app's media folder there holds the downloads.
        ShadowEnvironment.addExternalDir("sd");
        // Root is read again after adding the volume; the later checks show it now lies on the
        // second one.
        root = dir(new File(Settings.getDirectoryRoot()), "");
        // start rather than open, so the loading spinner's placeholder item can be checked before
        // the storage lookup replaces it.
        start(null);
        assertEquals(activity.getString(R.string.fileViewContainerSdCardNavListInitializing),
                toolbarSpinner().getAdapter().getItem(0));
        // The lookup finishes off the main thread; this polls until the adapter has been swapped
        // for the volume list.
        waitUntil(() -> toolbarSpinner().getAdapter() instanceof SdCardSpinnerAdapter);
        Spinner spinner = toolbarSpinner();
        List roots = StorageCompat.getStorageRoots();
        assertEquals(2, spinner.getAdapter().getCount());
        // Two volumes, with the second, the one holding root, preselected.
        assertEquals(1, spinner.getSelectedItemPosition());

        // The user picks the first volume; home brings back the second, marked as chosen.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        assertEquals(roots.get(0), path());
        menu(R.id.home);
        assertEquals(root.getPath(), path());
        // Home returns to root and moves the spinner's selection back to position 1, the volume
        // root is on.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(roots.get(1), ((SpinnerSelection) spinner.getAdapter()).getSelectedPath());
    }

    @Test
    public void noticesShowInTurnAndStayDismissed() throws Exception {
        // With storage unmounted the notices queue up: the not-mounted notice shows first, and
        // cancelling it reveals the permission notice, since start leaves the permission request
        // unanswered; cancelling that one hides the panel.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        open(null);
        assertEquals(activity.getString(R.string.storageNotMountedMsg), notice());
        view(R.id.cancelButton).performClick();
        assertEquals(activity.getString(R.string.storagePermissionNeededMsg), notice());
        view(R.id.cancelButton).performClick();
        assertEquals(View.GONE, view(R.id.messageContainer).getVisibility());

        // The app's own folder goes with the app; once dismissed, that notice stays away.
        String appDir = activity.getExternalFilesDir(null).getPath();
        // Opening the app's external files folder raises its own notice.
        screen.setPath(appDir);
        assertEquals(activity.getString(R.string.filesDeletedOnAppUninstallMsg), notice());
        view(R.id.cancelButton).performClick();
        assertEquals(View.GONE, view(R.id.messageContainer).getVisibility());
        // Leaving through home and opening the folder again checks that the dismissal outlasts a
        // change of folder.
        menu(R.id.home);
        screen.setPath(appDir);
        assertEquals(View.GONE, view(R.id.messageContainer).getVisibility());
    }

    @Test
    public void opensAFileWithItsType() throws Exception {
        // The mapping makes the type for clip.mp4 known, so clicking its row must start an
        // ACTION_VIEW intent with that type and the file's path.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        file(root, "clip.mp4", "v");
        open(null);
        row(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        assertTrue(intent.getData().getPath().endsWith("/clip.mp4"));
    }

    @Test
    public void selectsRowsAndRefusesNoneOrTooMany() throws Exception {
        for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
            file(root, name, name);
        }
        open(null);
        // Copy with nothing checked is refused with a toast.
        menu(R.id.copy);
        assertEquals(activity.getString(R.string.noFilesSelectedErrorMsg), ShadowToast.getTextOfLatestToast());
        box(0).performClick();
        box(2).performClick();
        // Rename needs exactly one checked row; with rows 0 and 2 checked it is refused and the
        // checks stay as they were.
        menu(R.id.rename);
        assertEquals(activity.getString(R.string.toManyFilesSelectedErrorMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(true, false, true), checked());
        // checkAll and unCheckAll set every row's box at once.
        menu(R.id.checkAll);
        assertEquals(Arrays.asList(true, true, true), checked());
        menu(R.id.unCheckAll);
        assertEquals(Arrays.asList(false, false, false), checked());
    }

    @Test
    public void copiesAndMovesWithProgressClashNamesAndMediaIndex() throws Exception {
        File src = dir(root, "src");
        File dst = dir(root, "dst");
        File to = dir(root, "to");
        file(src, "a.txt", "A");
        file(src, "b.txt", "B");
        file(dst, "a.txt", "old");
        open(src.getPath());
        // Collects each file name the progress panel displays during the paste.
        final List<String> shown = new ArrayList<String>();
        ((TextView) view(R.id.fileProcessedFileText)).addTextChangedListener(new Recorder(shown));
        box(0).performClick();
        box(1).performClick();
        menu(R.id.copy);
        // Back returns to root, whose rows are dst, src and to, so row 0 opens dst.
        screen.onBackPressed();
        row(0).performClick();
        paste();
        // Sorting keeps the check independent of the order the files were processed in.
        Collections.sort(shown);
        assertEquals(Arrays.asList("a.txt", "b.txt"), shown);
        // a.txt already exists in dst, so the copy takes the name a-1.txt and the old file keeps
        // its content; b.txt has no clash.
        assertEquals(Arrays.asList("a-1.txt", "a.txt", "b.txt"), names());
        assertEquals("A", read(new File(dst, "a-1.txt")));
        assertEquals("old", read(new File(dst, "a.txt")));
        // A copy leaves both sources in place.
        assertEquals(2, src.list().length);
        // New files are handed to the media scanner by path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(dst, "a-1.txt").getPath()));

        // In dst's listing a-1.txt, a.txt, b.txt, row 2 is b.txt; back then returns to root, where
        // row 2 is the folder to.
        box(2).performClick();
        menu(R.id.cut);
        screen.onBackPressed();
        row(2).performClick();
        paste();
        assertFalse(new File(dst, "b.txt").exists());
        assertEquals("B", read(new File(to, "b.txt")));
        // Moving deletes the source's media store entry, with the old path as the delete's first
        // selection argument.
        assertEquals(new File(dst, "b.txt").getPath(),
                shadowOf(activity.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()[0]);
        // copied into its own folder, the copy takes a free name
        box(0).performClick();
        menu(R.id.copy);
        paste();
        assertEquals(Arrays.asList("b-1.txt", "b.txt"), names());
    }

    @Test
    public void deletesRenamesAndCreatesFolders() throws Exception {
        file(root, "x.txt", "x");
        file(root, "y.txt", "y");
        file(root, "z.txt", "z");
        file(dir(root, "d"), "in.txt", "i");
        open(null);
        // Rows are d, x.txt, y.txt, z.txt, so row 1 is x.txt; confirm with null presses the
        // confirmation's positive button without typing.
        box(1).performClick();
        menu(R.id.delete);
        confirm(null);
        assertEquals(Arrays.asList("d", "y.txt", "z.txt"), names());
        box(0).performClick();
        box(1).performClick();
        // Rows 0 and 1 are now the folder d, which holds a file, and y.txt; this delete is awaited
        // through the progress panel before the listing is read.
        menu(R.id.delete);
        confirm(null);
        waitUntil(() -> view(R.id.fileProgressContainer).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("z.txt"), names());

        box(0).performClick();
        menu(R.id.rename);
        assertEquals(".txt", name().getText().toString());
        // Typing a new name and confirming renames z.txt.
        confirm("w.txt");
        assertEquals(Arrays.asList("w.txt"), names());
        // createFolder also asks for a name; the new folder sorts before the file.
        menu(R.id.createFolder);
        confirm("new");
        assertEquals(Arrays.asList("new", "w.txt"), names());
    }

    @Test
    public void renameAndCreateFolderErrorsKeepTheDialogOpen() throws Exception {
        file(root, "o.txt", "o");
        file(root, "z.txt", "z");
        open(null);
        // Row 1 is z.txt, the file being renamed.
        box(1).performClick();
        menu(R.id.rename);
        // Each refused name, whether empty, equal to the current name or already taken by o.txt,
        // keeps the dialog open and sets the matching string resource as the field's error; the
        // same dialog is confirmed again each round.
        for (String[] tried : new String[][] {{"", "renameNoNameError"}, {"z.txt", "renameSameNameError"},
                {"o.txt", "renameAlreadyExistsError"}}) {
            confirm(tried[0]);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(string(tried[1]), error());
        }
        menu(R.id.createFolder);
        confirm("");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string("createFolderNoNameError"), error());
        // None of the refused names changed anything on disk.
        assertEquals(Arrays.asList("o.txt", "z.txt"), names());
    }

    @Test
    public void thumbnailsOfImagesAndVideos() throws Exception {
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A real PNG is written so the screen decodes an actual red image for its thumbnail.
        try (FileOutputStream out = new FileOutputStream(new File(root, "pic.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap frame = Bitmap.createBitmap(384, 216, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // The video frame is registered with the media retriever shadow under clip.mp4's path; the
        // file itself holds only one character of text.
        ShadowMediaMetadataRetriever.addScaledFrame(
                DataSource.toDataSource(file(root, "clip.mp4", "v").getPath()), -1, 384, 384, frame);
        open(null);
        // clip.mp4 sorts before pic.png, so row 0 is the video and row 1 the image.
        final ImageView video = (ImageView) row(0).findViewById(R.id.fileTypeImage);
        final ImageView image = (ImageView) row(1).findViewById(R.id.fileTypeImage);
        // Thumbnails arrive off the main thread and replace each row's type icon with a rounded
        // bitmap.
        waitUntil(() -> image.getDrawable() instanceof RoundedBitmapDrawable
                && video.getDrawable() instanceof RoundedBitmapDrawable);
        // The pixel read from the thumbnail's bitmap must keep the source's red.
        assertEquals(Color.RED, ((RoundedBitmapDrawable) image.getDrawable()).getBitmap().getPixel(48, 48));
    }

    @Test
    public void aFinishedDownloadRefreshesTheDownloadsFolder() throws Exception {
        open(null);
        assertEquals(View.VISIBLE, view(R.id.fileEmptyMsg).getVisibility());
        // The file appears on disk without the screen being told; the finished-download notice,
        // once the looper is drained, makes the screen reload and hide the empty message.
        file(root, "video.mp4", "v");
        new DownloadNotifier(MyApplication.getInstance()).notifyFinished(1);
        idle();
        assertEquals(Arrays.asList("video.mp4"), names());
        assertEquals(View.GONE, view(R.id.fileEmptyMsg).getVisibility());
    }

    @Test
    public void transferRules() throws Exception {
        // Copies and moves are queued with add calls and carried out by transfer; this visitor
        // records "copied" for onFileVisited and "moved" for onFolderVisited, plus the
        // destination's name.
        FileTransfer plan = new FileTransfer(new ErrorMessages(MyApplication.getInstance()));
        final List<String> visits = new ArrayList<String>();
        FileVisitor visitor = new FileVisitor() {
            @Override
            public void onFileVisited(File source, File destination) {
                visits.add("copied " + destination.getName());
            }

            @Override
            public void onFolderVisited(File source, File destination) {
                visits.add("moved " + destination.getName());
            }
        };
        File folder = dir(root, "f");
        File sub = dir(folder, "sub");
        File clip = file(folder, "clip.mp4", "c");
        // Name clashes: the copy takes the first free name.
        for (int i = 0; i < 2; i++) {
            // Each round queues clip.mp4 and copies it into sub; the second copy finds clip.mp4
            // taken and becomes clip-1.mp4.
            plan.addCopies(Arrays.asList(clip));
            plan.transfer(sub, visitor);
        }
        assertEquals(Arrays.asList("copied clip.mp4", "copied clip-1.mp4"), visits);
        // A finished transfer leaves the plan empty.
        assertTrue(plan.isEmpty());
        // A folder never goes into itself.
        plan.addMoves(Arrays.asList(folder));
        // Moving f into its own subfolder sub is refused, and so is copying it there, each with
        // its own message; neither changes sub.
        assertRefused(plan, sub, "unknownFileErrorMsg");
        plan.addCopies(Arrays.asList(folder));
        assertRefused(plan, sub, "appendSourceFilesContainsDestinationFileErrorMsg");
        assertEquals(Arrays.asList("clip-1.mp4", "clip.mp4"), sorted(sub));
        // A target folder that cannot be written (here: gone) takes nothing.
        plan.addMoves(Arrays.asList(clip));
        File gone = new File(root, "gone");
        // gone does not exist; the message is the format string filled with its path, and clip
        // stays where it was.
        assertRefused(plan, gone, "destinationFolderReadOnlyMsgFormat", gone.getPath());
        assertTrue(clip.exists());
        // Across volumes a move copies the folder, then deletes the source.
        ShadowEnvironment.addExternalDir("sd");
        // newProcess takes root afresh under the new set of volumes; sub is then moved into it.
        newProcess();
        plan.addMoves(Arrays.asList(sub));
        plan.transfer(root, visitor);
        assertEquals(Arrays.asList("clip-1.mp4", "clip.mp4"), sorted(new File(root, "sub")));
        assertFalse(sub.exists());
        // The two refused transfers recorded nothing, so the folder move is the third visit.
        assertEquals("moved sub", visits.get(2));
    }

    /**
     * Passes only when transfer throws TransferException whose message equals the named string
     * resource formatted with args; a transfer that completes fails the test.
     */
    private void assertRefused(FileTransfer plan, File target, String message, Object... args) {
        try {
            plan.transfer(target, new FileVisitor() {});
            throw new AssertionError("transferred");
        } catch (TransferException e) {
            assertEquals(String.format(string(message), args), e.getMessage());
        }
    }

    private void start(String path) {
        // Builds the activity through its whole setup; setPath runs before showContainer, so the
        // screen is shown already pointing at the requested folder.
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // the storage permission's request at start, left unanswered
        shadowOf(activity).getNextStartedActivity();
        screen = activity.fileContainer;
        if (path != null) {
            screen.setPath(path);
        }
        activity.showContainer(screen);
    }

    private void open(String path) throws Exception {
        // Besides a finished lookup, the wait also ends when the toolbar holds no spinner at all.
        start(path);
        // Until the storage is looked up, the toolbar holds the loading spinner.
        waitUntil(() -> toolbarSpinner() == null
                || !(toolbarSpinner().getAdapter() instanceof LoadingSpinnerAdapter));
    }

    private void paste() throws Exception {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.paste));
        // The progress panel must be up and the empty message hidden right after paste; the wait
        // for the panel to close then marks the transfer's end.
        assertEquals(View.VISIBLE, view(R.id.fileProgressContainer).getVisibility());
        assertEquals(View.GONE, view(R.id.fileEmptyMsg).getVisibility());
        waitUntil(() -> view(R.id.fileProgressContainer).getVisibility() == View.GONE);
    }

    /** Types the text into the shown dialog's name field, if any, and presses its first button. */
    private void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Draining the looper before and after lets the dialog finish appearing and the confirmed
        // action finish its main-thread work before the test reads the screen.
        idle();
        if (text != null) {
            name().setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private EditText name() {
        // The name field of whichever dialog showed last.
        return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name);
    }

    private String error() {
        TextInputLayout layout = (TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.nameInputLayout);
        // String.valueOf turns an unset error into the text "null".
        return String.valueOf(layout.getError());
    }

    private void menu(int id) {
        // Sends the item as the activity would, then drains the looper so the action's main-thread
        // work is done.
        screen.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private View view(int id) {
        // Views are looked up within the screen's own view, not the activity's.
        return screen.getView().findViewById(id);
    }

    private String notice() {
        return text(view(R.id.messageContainer), R.id.msg);
    }

    private Toolbar toolbar() {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    /** The volume chooser the screen put into the activity's toolbar, if any. */
    private Spinner toolbarSpinner() {
        for (int i = 0; i < toolbar().getChildCount(); i++) {
            if (toolbar().getChildAt(i) instanceof Spinner) {
                return (Spinner) toolbar().getChildAt(i);
            }
        }
        return null;
    }

    private ListView list() {
        FrameLayout container = (FrameLayout) view(R.id.fileListContainer);
        // The list is taken as the container's last child, so views layered under it are skipped.
        return (ListView) container.getChildAt(container.getChildCount() - 1);
    }

    private FileBrowserAdapter adapter() {
        // The list's adapter wraps the browser adapter for header support, so it is unwrapped.
        return (FileBrowserAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private String path() {
        return adapter().getCurrentPath();
    }

    private View row(int position) {
        // Each call builds a fresh row view from the adapter's current state, with no recycled
        // view.
        return adapter().getView(position, null, list());
    }

    private CheckBox box(int position) {
        return (CheckBox) row(position).findViewById(R.id.fileMarkCheckBox);
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter().getCount(); i++) {
            names.add(text(row(i), R.id.fileName));
        }
        return names;
    }

    private List<Boolean> checked() {
        List<Boolean> checked = new ArrayList<Boolean>();
        for (int i = 0; i < adapter().getCount(); i++) {
            checked.add(box(i).isChecked());
        }
        return checked;
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Checks up to 1000 times, sleeping 10 ms and draining the main looper between checks so
        // results posted to the main thread get delivered; after about 10 s the final assert fails
        // the test.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String string(String name) {
        MyApplication app = MyApplication.getInstance();
        // Resolves a string resource by its name, so tests can name messages as plain text.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    private static File file(File parent, String name, String content) throws Exception {
        File file = new File(parent, name);
        // Writes the content as UTF-8, replacing any existing file, and returns it so a test can
        // chain calls such as setLastModified.
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static List<String> sorted(File folder) {
        // File.list gives no set order, so names are sorted before comparing.
        List<String> names = new ArrayList<String>(Arrays.asList(folder.list()));
        Collections.sort(names);
        return names;
    }

    /** The names the progress panel showed. */
    private static final class Recorder implements TextWatcher {
        private final List<String> shown;

        Recorder(List<String> shown) {
            this.shown = shown;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty texts are skipped, so clearing the panel adds nothing.
            if (s.length() > 0) {
                shown.add(s.toString());
            }
        }
    }
}
