/*
 * Drives the download floating button from the tab manager's download state. refresh and dismiss
 * work out visibility and tint again. show only makes the button appear when there are downloads.
 * A click pins the tab and then either starts the single download or opens the downloads list.
 * Items with a playlist source go through a stream-choice dialog and DownloadChoiceCallback, and
 * direct items go straight to the download dialog.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.adddownload.AddDownloadDialogs;
import valnonix.apps.vd.adddownload.MediaSelectionCallback;
import com.iheartradio.m3u8.data.MasterPlaylist;
import valnonix.apps.vd.util.DownloadDialogHelper;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.BrowserTab;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

/**
 * Shows the download button only while the tab has downloads. Its tint shows whether there are
 * unseen downloads, and it goes back to the normal color once the tab is pinned by a click.
 */
public final class DownloadFabController {
    private Animation showAnimation;
    private Animation hideAnimation;
    private FloatingActionButton fab;
    private MasterActivity activity;
    private TabManager tabManager;
    /**
     * Holds the hasDownloads value from the last updateFab call, so the show or hide animation
     * plays only when that value changes. It starts false, so the first update that finds
     * downloads animates the button in.
     */
    private boolean visible;

    public DownloadFabController(MasterActivity masterActivity, View view, TabManager tabManager) {
        this.activity = masterActivity;
        this.tabManager = tabManager;
        this.visible = false;
        this.fab = (FloatingActionButton) view.findViewById(R.id.downloadButton);
        this.fab.setOnClickListener(new DownloadFabClickListener(this));
        this.showAnimation = AnimationUtils.loadAnimation(masterActivity, R.anim.anim_fab_from_bottom_appear);
        this.hideAnimation = AnimationUtils.loadAnimation(masterActivity, R.anim.anim_fab_to_bottom_disappear);
    }

    /**
     * Leaves visible and the tint unchanged.
     */
    public final void show() {
        if (this.tabManager.hasDownloads()) {
            this.fab.setVisibility(View.VISIBLE);
            this.fab.startAnimation(this.showAnimation);
        }
    }

    public final void dismiss() {
        // Unpinning brings back the new-download tint if downloads remain.
        this.tabManager.setPinned(false);
        updateFab();
    }

    public final void refresh() {
        updateFab();
    }

    public final void onFabClicked() {
        // With no current tab the count stays 0, so the downloads list is opened.
        int downloadCount = 0;
        // The tab is pinned before updateTint at the end, so a click always leaves the default
        // tint.
        this.tabManager.setPinned(true);

        BrowserTab currentTab = this.tabManager.getCurrentTab();
        if (currentTab != null) {
            downloadCount = currentTab.getDownloadCount();
        }

        // A count of exactly 1 starts the first item of the download list at once. A count of 0 or
        // 3 opens the list instead.
        if (downloadCount == 1) {
            List downloads = this.tabManager.getDownloads();
            startDownload((DownloadItem) downloads.get(0));
        } else {
            this.activity.showDownloadsList();
        }
        updateTint();
    }

    private void updateFab() {
        boolean hasDownloads = this.tabManager.hasDownloads();

        // For example, when visible is false and downloads now exist, the button appears with the
        // show animation. When nothing has changed, only the tint is updated.
        if (hasDownloads != this.visible) {
            if (this.tabManager.hasDownloads()) {
                this.fab.setVisibility(View.VISIBLE);
                this.fab.startAnimation(this.showAnimation);
            } else {
                this.fab.setVisibility(View.GONE);
                this.fab.startAnimation(this.hideAnimation);
            }
        }

        updateTint();
        // Recorded after the comparison, for use by the next call.
        this.visible = hasDownloads;
    }

    private void updateTint() {
        Resources resources = this.activity.getResources();

        BrowserTab currentTab = this.tabManager.getCurrentTab();
        boolean pinned = false;
        // A missing current tab counts as not pinned.
        if (currentTab != null && currentTab.isPinned()) {
            pinned = true;
        }
        int tintColorId;
        // Pinned, or no downloads, gives the default tint. Only unpinned with downloads gives the
        // new-download tint.
        if (!pinned && this.tabManager.hasDownloads()) {
            tintColorId = R.color.browserNewDownloadButtonColorTint;
        } else {
            tintColorId = R.color.browserDownloadButtonColorTint;
        }

        ColorStateList colorStateList = ColorStateList.valueOf(resources.getColor(tintColorId));
        this.fab.setBackgroundTintList(colorStateList);
    }

    public final void startDownload(DownloadItem downloadItem) {
        // hasSource and isDirect are exact opposites, so exactly one branch runs.
        if (downloadItem.hasSource()) {
            MasterPlaylist sourceInfo = downloadItem.source;

            MediaSelectionCallback choiceCallback = new DownloadChoiceCallback(this, downloadItem);
            AddDownloadDialogs.createMediaListDialog(this.activity, sourceInfo, choiceCallback).show();

        } else if (downloadItem.isDirect()) {
            DownloadDialogHelper.showDownloadDialog(this.activity, downloadItem.getUrl());
        }
    }
}
