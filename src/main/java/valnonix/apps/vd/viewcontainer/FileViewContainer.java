/*
 * Shows a file browser as a stack of ListViews inside listContainer, where the last entry of
 * listViews is visible and every earlier one is hidden. Opening a folder from a row pushes a new
 * list through PathChangeListener and addListView. Back pops one list, or loads the parent when
 * only one remains, and loadPath and navigateTo drop the whole stack and start over. Helper
 * objects get this container and reach into its package-private fields: progress callbacks toggle
 * the progress views, MessageController reads the top list's path, and the receiver registered
 * between onStart and onStop refreshes the list after downloads finish.
 */
package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.filetransfer.FileTransfer;
import valnonix.apps.vd.filetransfer.TransferPlan;
import valnonix.apps.vd.messages.ErrorMessages;
import valnonix.apps.vd.settings.ProgressListener;
import valnonix.apps.vd.settings.SyncMap;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.toolbar.ToolbarController;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.MenuUtils;
import valnonix.apps.vd.util.StorageCompat;
import valnonix.apps.vd.viewcontainer.internal.filebrowser.FileBrowserAdapter;
import valnonix.apps.vd.viewcontainer.internal.filebrowser.RowViewPool;
import valnonix.apps.vd.viewcontainer.support.action.FileNavigator;
import valnonix.apps.vd.viewcontainer.spinner.LoadingSpinnerDelegate;
import valnonix.apps.vd.viewcontainer.spinner.NoOpSpinnerCallback;
import valnonix.apps.vd.viewcontainer.spinner.SdCardSpinnerDelegate;
import valnonix.apps.vd.viewcontainer.spinner.SpinnerCallback;

public class FileViewContainer extends BaseViewContainer {
    public static final String TAG = "k";

	private AppCompatActivity activity;
	private View rootView;
    private Drawable imageIcon;
    private Drawable videoIcon;
    /**
     * Every adapter this container creates shares this cache, the row pool and the two file-type
     * icons.
     */
    private SyncMap thumbnailCache = new SyncMap();

    private PathChangeListener pathListener = new PathChangeListener(this);
    private TransferPlan transferPlan = new FileTransfer(new ErrorMessages(MyApplication.getInstance()));
    private ProgressListener progressCallback = new ProgressCallback(this);
    private FileNavigator navigator = new FileNavigator(new ContainerActiveCheck(this));
    private NavigateListener navigateListener = new NavigateListener(this);
    /**
     * A stack of ListView objects whose last entry is the one on screen. currentListView throws
     * while it is empty, so anything that reaches currentAdapter needs at least one entry.
     */
    List listViews = new ArrayList();
    private RowViewPool recycler = new ViewRecycler();
    private MessageController messageController;
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    private IntentFilter receiverFilter = new IntentFilter(DownloadActions.DOWNLOAD_STATE_CHANGED_ACTION);
    SpinnerCallback spinnerCallback;
    FrameLayout listContainer;
    View emptyMsgView;
    TextView emptyMsgHeader;
    View progressContainer;
    TextView processedFileText;

    private String path;
    /**
     * Display options saved in onStart and restored in onStop; StorageLookupTask also restores
     * them when it swaps spinners.
     */
    int savedActionBarState;

    public FileViewContainer(AppCompatActivity activity, ToolbarController controller,
            String path, boolean addToolbar) {
        this.path = path;
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.file_vc, null, false);

        listContainer = (FrameLayout) rootView.findViewById(R.id.fileListContainer);
        emptyMsgView = rootView.findViewById(R.id.fileEmptyMsg);
        emptyMsgHeader = (TextView) rootView.findViewById(R.id.fileEmptyMsgHeader);
        progressContainer = rootView.findViewById(R.id.fileProgressContainer);
        processedFileText = (TextView) progressContainer.findViewById(R.id.fileProcessedFileText);
        // Until the storage volumes are found the content spinner is replaced by a loading one;
        // StorageLookupTask looks them up and swaps it.
        if (StorageCompat.hasStorages()) {
            spinnerCallback = createVolumeSpinner(controller, path);
        } else {
            spinnerCallback = new LoadingSpinnerDelegate(activity.getSupportActionBar(), controller);
            new StorageLookupTask(this, controller, path).executeOnExecutor(ThreadPools.defaultExecutor);
        }
        FrameLayout msgLayout = (FrameLayout) rootView.findViewById(R.id.messageContainer);
        messageController = new MessageController(new PathProvider(this), activity.getLayoutInflater(),
                msgLayout);

        if (addToolbar) {
            setupToolbar(rootView, "Files");
        } else {
            View bannerView = rootView.findViewById(R.id.bannerAdContainer);
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final void onStart() {
        super.onStart();
        activity.setTitle(R.string.fileViewContainerTitle);
        // Saved here and restored in onStop so the activity's action bar state is left as this
        // container found it.
        savedActionBarState = activity.getSupportActionBar().getDisplayOptions();

        spinnerCallback.attach();
        // Registered here and unregistered in onStop. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so each onStop must
        // follow a matching onStart.
        activity.registerReceiver(downloadReceiver, receiverFilter);

        if (listViews.isEmpty()) {
            addListView(path);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        navigator.resume();
        messageController.refresh();
        // A zero delay still runs the refresh from the main looper after this lifecycle callback
        // returns, not inside it.
        new Handler().postDelayed(new RefreshRunnable(this), 0);
    }

    @Override
    public final void onStop() {
        super.onStop();
        activity.getSupportActionBar().setDisplayOptions(savedActionBarState);
        spinnerCallback.detach();

        activity.unregisterReceiver(downloadReceiver);
    }

    @Override
    public final View getView() {
        return rootView;
    }

    /**
     * At a root path the base class decides. With one list left, the parent path is loaded as a
     * fresh one-list stack. With two or more lists, the top list is popped, its rows go to the
     * recycler, and the list below is shown again without reloading. For example, with stack [/a,
     * /a/b] a back press returns to the /a list already built.
     */
    @Override
    public final boolean onBackPressed() {
        boolean needNavigate = !FileUtils.isRoot(currentAdapter().getCurrentPath());
        if (needNavigate) {
            if (listViews.size() < 2) {
                loadPath(FileUtils.getParentPath(currentAdapter().getCurrentPath()));
            } else {
                if (listViews.size() > 0) {
                    ListView currentView = currentListView();
                    listViews.remove(currentView);

                    recycleViews(currentView);
                    listContainer.removeView(currentView);
                }
                if (listViews.size() > 0) {
                    currentListView().setVisibility(View.VISIBLE);
                    updateEmptyState();
                }
                messageController.refresh();
            }
            return true;
        } else {
            return super.onBackPressed();
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.file_vc_actions, menu);
        MenuUtils.setUpSubMenu(activity, menu.getItem(0).getSubMenu());
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item reloads the container's starting path, which navigateTo may have replaced.
        if (item.getItemId() == R.id.home) {
            loadPath(path);
            return true;
        }
        // Any other item goes first to the top list's adapter, then to the base class.
        FileBrowserAdapter adapter = currentAdapter();
        if (adapter.handleMenuItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike loadPath, this also makes newPath the path that home and the first onStart use.
     */
    public final void navigateTo(String newPath) {
        path = newPath;
        loadPath(newPath);
    }

    public final List getSelectedItems() {
        return currentAdapter().getSelectedFiles();
    }

    /**
     * Replaces the whole stack with a single list for path. Only the rows of the list found by the
     * id fileList are recycled before every list is removed. The navigator is then given the
     * spinner selection, and a fresh list is pushed.
     */
    final void loadPath(String path) {
        listViews.clear();
        ListView firstList = (ListView) listContainer.findViewById(R.id.fileList);
        recycleViews(firstList);
        listContainer.removeAllViews();

        navigator.run(new PathLoadCallback(this, path));
        addListView(path);
    }

    private ListView currentListView() {
        return (ListView) listViews.get(listViews.size() - 1);
    }

    /**
     * When a header view is added, as addListView does when the path is shown, ListView wraps the
     * adapter in a HeaderViewListAdapter, so the FileBrowserAdapter is unwrapped here.
     */
    final FileBrowserAdapter currentAdapter() {
        ListAdapter adapter = currentListView().getAdapter();
        FileBrowserAdapter dataAdapter;
        if (adapter instanceof HeaderViewListAdapter) {
            dataAdapter = (FileBrowserAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            dataAdapter = (FileBrowserAdapter) adapter;
        }
        return dataAdapter;
    }

    /**
     * Builds a new adapter and ListView for path, pushes it on top and refreshes the notice. The
     * icons are loaded on the first call and reused after that.
     */
    final void addListView(String path) {
        if (imageIcon == null) {
            imageIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_filetype_image_with_bg);
        }
        if (videoIcon == null) {
            videoIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_filetype_video_with_bg);
        }

        FileBrowserAdapter adapter = new FileBrowserAdapter(activity, path, recycler, imageIcon,
                videoIcon, thumbnailCache, transferPlan, pathListener, progressCallback);

        ListView newView = (ListView) activity.getLayoutInflater().inflate(R.layout.file_vc_list,
                null, false);
        // When the path is shown, it goes into both the shared empty-message header and a list
        // header, and HeaderTextObserver keeps both in step with the adapter's path.
        if (Settings.isShowCurrentFilePath()) {
            emptyMsgHeader.setVisibility(View.VISIBLE);
            emptyMsgHeader.setText(path);
            TextView headerView = (TextView) activity.getLayoutInflater()
                    .inflate(R.layout.file_vc_list_header, null);
            headerView.setText(path);
            adapter.registerDataSetObserver(new HeaderTextObserver(this, adapter, headerView));
            newView.addHeaderView(headerView);
        } else {
            emptyMsgHeader.setVisibility(View.GONE);
        }
        // Every list uses the same emptyMsgView.
        newView.setEmptyView(emptyMsgView);
        newView.setAdapter(adapter);
        newView.setRecyclerListener(FileBrowserAdapter.createRecyclerListener());

        // The previous top list is hidden but kept, so onBackPressed can show it again.
        if (listViews.size() > 0) {
            currentListView().setVisibility(View.GONE);
        }
        listViews.add(newView);
        listContainer.addView(newView);
        messageController.refresh();
    }

    /**
     * reclaimViews moves the list's row views into itemViews, and the recycler keeps as many as
     * its capacity allows. A null list, as when no view with the fileList id is found, is skipped.
     */
    private void recycleViews(ListView listView) {
        if (listView != null) {
            List itemViews = new ArrayList(50);
            listView.reclaimViews(itemViews);
            recycler.setItems(itemViews);
        }
    }

    /**
     * Shows either the top list or the shared empty message, never both, based on the adapter's
     * isEmpty.
     */
    final void updateEmptyState() {
        ListView listView = currentListView();
        if(!listView.getAdapter().isEmpty()) {
            emptyMsgView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyMsgView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Also called by StorageLookupTask once the volumes are known. The SD card spinner gets
     * navigateListener, so picking a volume replaces the stack through loadPath.
     */
    SpinnerCallback createVolumeSpinner(ToolbarController controller, String path) {
        // A single storage volume gets a spinner that does nothing.
        if (StorageCompat.hasMultipleStorages()) {
            return new SdCardSpinnerDelegate(activity.getSupportActionBar(), controller, path, navigateListener);
        } else {
            return new NoOpSpinnerCallback();
        }
    }
}
