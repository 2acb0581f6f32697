/*
 * Builds the download screen once in the constructor and wires up helpers that share its package
 * fields: the adapter, the space indicator, the two message views and the add button. onStart
 * begins a self-reposting refresh loop and registers one receiver for six download actions, and
 * onStop removes the loop and unregisters. Each resume updates storage space and the power saving
 * message and replays the button animation.
 */
package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadActions;
import valnonix.apps.vd.util.MemoryUtils;
import valnonix.apps.vd.viewcontainer.internal.SpaceIndicator;
import valnonix.apps.vd.viewcontainer.internal.download.DownloadAdapter;

/**
 * Download list screen. While started it refreshes on a timer and on download broadcasts; the
 * timer and receiver are removed again in onStop.
 */
public class DownloadViewContainer extends BaseViewContainer {

    public final static String TAG = "a";

    FragmentActivity activity;

    private View view;
    /**
     * The package-visible fields are read by the refresh runnables, the receiver and the click
     * listener.
     */
    DownloadAdapter adapter;
    SpaceIndicator spaceIndicator;
    private PowerSavingMessage powerSavingMessage;
    ConnectionStatusMessage connectionStatusMessage;
    private FloatingActionButton addButton;
    private Animation fabAnimation;

    /**
     * Bound to the looper of the thread that builds the container, so every refresh runs on that
     * thread.
     */
    Handler handler = new Handler();
    /**
     * The same instance is posted and removed, which is what lets removeCallbacks in onStop find
     * it.
     */
    Runnable refreshTask = new PeriodicRefreshRunnable(this);

    /**
     * One receiver registered under six filters; a single unregister removes all of them.
     */
    private BroadcastReceiver downloadReceiver = new DownloadResponseReceiver(this);

    private IntentFilter startResponseFilter = new IntentFilter(DownloadActions.START_DOWNLOAD_RESP_ACTION);
    private IntentFilter pauseResponseFilter = new IntentFilter(DownloadActions.PAUSE_DOWNLOAD_RESP_ACTION);
    private IntentFilter stateChangedFilter = new IntentFilter(DownloadActions.DOWNLOAD_STATE_CHANGED_ACTION);
    private IntentFilter resumeResponseFilter = new IntentFilter(DownloadActions.RESUME_DOWNLOAD_RESP_ACTION);
    private IntentFilter deleteResponseFilter = new IntentFilter(DownloadActions.DELETE_DOWNLOAD_RESP_ACTION);
    private IntentFilter listChangedFilter = new IntentFilter(DownloadActions.DOWNLOAD_LIST_CHANGED_ACTION);

    // dynamic refresh interval: update quickly if not in low RAM mode
    final long refreshInterval = MemoryUtils.isLowRamDevice() ? 1000 : 100;

    public DownloadViewContainer(FragmentActivity activity) {
        this.activity = activity;

        LayoutInflater inflater = this.activity.getLayoutInflater();
        view = inflater.inflate(R.layout.download_vc, null, false);

        adapter = new DownloadAdapter(this.activity);
        ListView downloadList = (ListView) view.findViewById(R.id.downloadList);
        downloadList.setAdapter(adapter);

        // The list shows this view in its place while the adapter is empty.
        downloadList.setEmptyView(view.findViewById(R.id.downloadEmptyView));

        powerSavingMessage = new PowerSavingMessage(activity, (FrameLayout) view.findViewById(R.id.messageContainer));
        connectionStatusMessage = new ConnectionStatusMessage(activity, (FrameLayout) view.findViewById(R.id.errorMessageContainer));

        spaceIndicator = new SpaceIndicator(activity, view);

        addButton = (FloatingActionButton) view.findViewById(R.id.downloadAddButton);
        addButton.setOnClickListener(new PasteUrlClickListener(this));
        fabAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.anim_fab_from_bottom_appear);

        // Runs last, after the activity field is set, because setupToolbar uses getActivity.
        setupToolbar(view, "Downloads");
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }

    @Override
    public final void onStart() {
        // Runs first so a call in the wrong state throws before the loop starts or any receiver is
        // registered.
        super.onStart();
        // Starts the periodic loop; it keeps running until onStop removes refreshTask.
        handler.post(refreshTask);

        activity.registerReceiver(downloadReceiver, startResponseFilter);
        activity.registerReceiver(downloadReceiver, pauseResponseFilter);
        activity.registerReceiver(downloadReceiver, stateChangedFilter);
        activity.registerReceiver(downloadReceiver, resumeResponseFilter);
        activity.registerReceiver(downloadReceiver, deleteResponseFilter);
        activity.registerReceiver(downloadReceiver, listChangedFilter);

        // initial refresh, posted to the message queue
        // A zero delay still defers the first full refresh until after start returns.
        handler.postDelayed(new DownloadRefreshRunnable(this), 0);

        activity.setTitle(R.string.downloadViewContainerTitle);
    }

    @Override
    public final void onResume() {
        super.onResume();
        spaceIndicator.update(); // refresh info about available storage space every time when displayed

        powerSavingMessage.refresh();

        // Replayed on every resume, not just the first display.
        addButton.startAnimation(fabAnimation);
    }

    @Override
    public final void onStop() {
        // Throws unless the container is started, in which case the loop keeps running and the
        // receiver stays registered.
        super.onStop();
        handler.removeCallbacks(refreshTask);
        // Must be paired with the registrations in onStart; unregistering a receiver that isn't
        // registered throws.
        activity.unregisterReceiver(downloadReceiver);
    }

    @Override
    public final View getView() {
        return view;
    }

}
