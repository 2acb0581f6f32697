/*
 * Turns download requests from the app into Intents for DownloadService. Each public method builds
 * an Intent for one DownloadActions action and adds only the extras that action needs: a download
 * id, a job id, a record, a path and URL, or the charging flag. It then hands the Intent to
 * sendServiceIntent, which starts the service in the foreground on Android 8 and later.
 * createAndStartDownload first prepares the file system: it picks a unique path under the
 * configured root and creates a directory or an empty file there before telling the service to add
 * it. No result comes back to the caller.
 */
package valnonix.apps.vd.dm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.List;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.FileTypes;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.UrlUtils;

public class DownloadController {

    private final static String TAG = "a";

    /**
     * Application context from MyApplication, used as the target for every service Intent.
     */
    private Context context;

    public DownloadController() {
        this.context = MyApplication.getInstance();
    }

    public final void startAllDownloads() {
        Intent i = new Intent(DownloadActions.ACTION_START_ALL, null, context, DownloadService.class);
        sendServiceIntent(i);
    }

    public final void notifyEnterForeground() {
        Intent i = new Intent(DownloadActions.ACTION_ENTER_FOREGROUND, null, context, DownloadService.class);
        sendServiceIntent(i);
    }

    public final void notifyConnectivityChanged() {
        Intent i = new Intent(DownloadActions.ACTION_CONNECTIVITY_CHANGE, null, context, DownloadService.class);
        sendServiceIntent(i);
    }

    public final void cancelAllDownloads() {
        Intent i = new Intent(DownloadActions.ACTION_CANCEL_ALL, null, context, DownloadService.class);
        sendServiceIntent(i);
    }

    /**
     * The flag travels under the key IS_BATTERY_CHARGING_PARAM, which the service side must read
     * with the same key.
     */
    public final void setBatteryCharging(boolean isCharging) {
        Intent i = new Intent(DownloadActions.ACTION_BATTERY_CHARGING, null, context, DownloadService.class);
        i.putExtra("IS_BATTERY_CHARGING_PARAM", isCharging);
        sendServiceIntent(i);
    }

    public final void removeAllDownloads() {
        Intent i = new Intent(DownloadActions.ACTION_REMOVE_ALL, null, context, DownloadService.class);
        sendServiceIntent(i);
    }

    public final void clearCompletedDownloads() {
        Intent i = new Intent(DownloadActions.ACTION_CLEAR_COMPLETED, null, context, DownloadService.class);
        sendServiceIntent(i);
    }

    /**
     * Job start and stop share buildJobIntent and differ only in action; the id goes under
     * SCHEDULED_JOB_ID_PARAM as an int.
     */
    public final void notifyJobStarted(int jobId) {
        Intent i = buildJobIntent(DownloadActions.ACTION_SCHEDULED_START, jobId);
        sendServiceIntent(i);
    }

    public final void notifyJobStopped(int jobId) {
        Intent i = buildJobIntent(DownloadActions.ACTION_SCHEDULED_STOP, jobId);
        sendServiceIntent(i);
    }

    public final void notifyDownloadChanged(DownloadRecord item) {
        Intent intent = new Intent(DownloadActions.ACTION_ADD_DOWNLOAD, null, context, DownloadService.class);
        // The whole record is placed in the Intent, unlike the per-download actions below, which
        // send only its id.
        intent.putExtra("DOWNLOAD_PARAM", item);
        sendServiceIntent(intent);
    }

    /**
     * The file name is derived from the URL by UrlUtils; everything else happens in
     * createAndStartDownload.
     */
    public final void startDownloadByUrl(String url) {
        String name = UrlUtils.resolveFileName(url);
        createAndStartDownload(name, url);
    }

    public final void createAndStartDownload(String name, String url) {
        String rootDir = Settings.getDirectoryRoot();
        // buildFilePath returns the absolute path of FileUtils' unique file in rootDir, or rootDir
        // + FILE_SEPARATOR + name if that lookup throws.
        String path = buildFilePath(rootDir, name);

        try {
            //для m3u8 создаем папку, для остальных - один файл
            String ext = FileUtils.getExtension(path);
            // An m3u8 target or URL gets a directory at the path itself, because its segments are
            // stored inside it. Any other type gets the root directory plus an empty file at the path.
            if (FileTypes.isM3u8(ext) || UrlUtils.isM3u8Url(url)) {
                new File(path).mkdirs();
            } else {
                new File(rootDir).mkdirs();
                // An IOException from createNewFile is swallowed, so the ADD Intent below is still
                // sent even when the file could not be created.
                new File(path).createNewFile();
            }

        } catch (IOException ignored) {
        }

        // ACTION_ADD carries only the path and URL; ACTION_ADD_DOWNLOAD in notifyDownloadChanged
        // carries a whole DownloadRecord.
        Intent intent = new Intent(DownloadActions.ACTION_ADD,
                null, context, DownloadService.class);
        intent.putExtra("FILEPATH_PARAM", path);
        intent.putExtra("URL_PARAM", url);
        sendServiceIntent(intent);
    }

    /**
     * The service replaces the record by a new one for the same path and URL.
     */
    public final void restartDownload(DownloadRecord item) {
        // Per-download actions carry only the record id, a long under DOWNLOAD_ID_PARAM, not the
        // record itself.
        Intent i = buildDownloadIntent(DownloadActions.ACTION_RESTART, item.getId());
        sendServiceIntent(i);
    }

    public final void pauseDownload(DownloadRecord item) {
        Intent i = buildDownloadIntent(DownloadActions.ACTION_PAUSE, item.getId());
        sendServiceIntent(i);
    }

    public final void resumeDownload(DownloadRecord item) {
        Intent i = buildDownloadIntent(DownloadActions.ACTION_RESUME, item.getId());
        sendServiceIntent(i);
    }


    public final void cancelDownload(DownloadRecord item) {
        Intent i = buildDownloadIntent(DownloadActions.ACTION_CANCEL, item.getId());
        sendServiceIntent(i);
    }

    public final void removeDownload(DownloadRecord item) {
        Intent i = buildDownloadIntent(DownloadActions.ACTION_REMOVE, item.getId());
        sendServiceIntent(i);
    }

    /**
     * Reads straight from the DAO on the caller's thread without going through the service, and
     * returns the raw List that getAll yields.
     */
    public static List getDownloads() {
        return AppRepositories.getDownloadDao().getAll();
    }

    /**
     * On Android 8+ a service started with startForegroundService must call startForeground
     * promptly; NotificationHelper.showForegroundNotification makes that call with id 500.
     */
    private void sendServiceIntent(Intent i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }

    /**
     * The fallback joins the name to rootDir without any uniqueness check, for example root /d and
     * name a.mp4 give /d, FILE_SEPARATOR, a.mp4.
     */
    private static String buildFilePath(String rootDir, String expectedFile) {
        String path;
        try {
            File unique = FileUtils.getUniqueFile(rootDir, expectedFile);
            path = unique.getAbsolutePath();
        } catch (IOException e) {
            path = rootDir + FileUtils.FILE_SEPARATOR + expectedFile;
        }
        return path;
    }

    private Intent buildDownloadIntent(String action, long id) {
        Intent intent = new Intent(action, null, context, DownloadService.class);
        intent.putExtra("DOWNLOAD_ID_PARAM", id);
        return intent;
    }

    private Intent buildJobIntent(String action, int id) {
        Intent intent = new Intent(action, null, context, DownloadService.class);
        intent.putExtra("SCHEDULED_JOB_ID_PARAM", id);
        return intent;
    }


}
