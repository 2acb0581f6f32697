/*
 * Holds one page's candidate downloads and the info tasks that check them. Each add method builds
 * an item and starts a DownloadInfoTask on ThreadPools.infoResolveExecutor, unless the URL is
 * already queued as recommended. The task adds the item itself when it finishes, so getCount and
 * getDownloads change only after that check. clear cancels every started task and empties both
 * lists. The listener's onPageHidden is called after each change to the download list.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.application.ThreadPools;
import com.iheartradio.m3u8.data.MasterPlaylist;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.PageListener;

public class DownloadQueue {
    static final String TAG = "i";

    /**
     * Package-private so that DownloadInfoTask can add and replace entries, which it does on the
     * UI thread.
     */
    List downloads;
    /**
     * Every task that has been started stays in this list until clear.
     */
    private List tasks;
    PageListener listener;

    public DownloadQueue(PageListener listener) {
        downloads = new ArrayList(8);
        tasks = new ArrayList(4);
        this.listener = listener;
    }

    /**
     * A URL already queued as other is checked again as recommended, and that result can replace
     * the queued entry.
     */
    public final void addRecommended(String url) {
        if (!containsRecommended(url)) {
            startTask(DownloadItem.createRecommended(url));
        }
    }

    public final void addRecommended(String url, MasterPlaylist sourceInfo) {
        if (!containsRecommended(url)) {
            startTask(DownloadItem.createRecommended(url, sourceInfo));
        }
    }

    /**
     * A URL already queued as other starts a new check. Its result replaces the queued entry only
     * if the item differs.
     */
    public final void addOther(String url) {
        if (!containsRecommended(url)) {
            startTask(DownloadItem.createOther(url));
        }
    }

    public final void addOther(String url, MasterPlaylist sourceInfo) {
        if (!containsRecommended(url)) {
            startTask(DownloadItem.createOther(url, sourceInfo));
        }
    }

    public final boolean hasDownloads() {
        return getCount() > 0;
    }

    public final int getCount() {
        return this.downloads.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List getDownloads() {
        return this.downloads;
    }

    public final void clear() {
        for (DownloadInfoTask task : (List<DownloadInfoTask>) this.tasks) {
            task.cancel(true);
        }
        this.tasks.clear();
        this.downloads.clear();
        this.listener.onPageHidden();
    }

    final boolean containsRecommended(String url) {
        int indexOfUrl = indexOfUrl(url);
        return indexOfUrl != -1 && ((DownloadItem) this.downloads.get(indexOfUrl)).isRecommended();
    }

    /**
     * Linear scan that returns the first match, or -1 when the URL is absent.
     */
    final int indexOfUrl(String url) {
        for (int i = 0; i < this.downloads.size(); i++) {
            if (((DownloadItem) this.downloads.get(i)).matchesUrl(url)) {
                return i;
            }
        }
        return -1;
    }

    private void startTask(DownloadItem task) {
        DownloadInfoTask downloadInfoTask = new DownloadInfoTask(this, task);
        this.tasks.add(downloadInfoTask);
        downloadInfoTask.executeOnExecutor(ThreadPools.infoResolveExecutor, new Void[0]);
    }

}
