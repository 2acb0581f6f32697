/*
 * Runs the download manager as a started Android service. Each command arrives as an intent action
 * in onStartCommand, which updates the stored DownloadRecords through downloadDao, starts or stops
 * Download tasks, and reports the outcome through notifier. Running tasks live in activeTasks,
 * keyed by record id, and startQueued fills free slots up to Settings.getMaxActiveDownloads from
 * the pending records. checkStorage can stamp a record with status 16 and an error code before it
 * starts. Finish reports arrive as INTERNAL_DOWNLOAD_FINISHED_IND with the record in the extras,
 * and stopIfIdle stops the service once no task is active.
 */
package valnonix.apps.vd.dm;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.dao.DownloadDao;
import valnonix.apps.vd.dm.download.Download;
import valnonix.apps.vd.dm.download.HttpDownload;
import valnonix.apps.vd.dm.job.OnBatteryChargedJobService;
import valnonix.apps.vd.dm.job.OnConnectionAvailableJob;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.dm.model.comparator.DownloadComparator;
import valnonix.apps.vd.dm.response.DownloadNotifier;
import valnonix.apps.vd.fileops.FileDeleter;
import valnonix.apps.vd.rating.RatingPrompt;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.AlarmScheduler;
import valnonix.apps.vd.util.BatteryUtils;
import valnonix.apps.vd.util.MediaStoreHelper;
import valnonix.apps.vd.util.NetworkUtils;
import valnonix.apps.vd.util.StorageCompat;
import valnonix.apps.vd.util.StoragePermissions;

public class DownloadService extends Service implements Observer
{
   static final String TAG = DownloadService.class.getSimpleName();

   /**
    * Download records store
    */
   DownloadDao                   downloadDao;

   /**
    * Schedules the connection checks
    */
   AlarmScheduler                alarmScheduler;

   /**
    * Download notifier
    */
   DownloadNotifier              notifier;

   /**
    * Media Resolver
    */
   private MediaStoreHelper     resolver;

   /**
    * Notifications handler
    */
   NotificationHelper            notificationHandler;

   /**
    * Download comparator
    */
   private DownloadComparator    comparator;

   /**
    * Active downloads
    */
   private Map<Long, Download> activeTasks;

   /**
    * Connectivity handler
    */
   private NetworkMonitor        connectivityHandler;

   /**
    * Battery handler
    */
   private BatteryMonitor        batteryHandler;

   /**
    * Foreground handler
    */
   private ForegroundMonitor     foregroundHandler;

   /**
    * Start id
    */
   private Integer               startId;

   /**
    * The stored records, read afresh on each pass; the monitors walk them.
    */
   final Iterable<DownloadRecord> downloads = new Iterable<DownloadRecord>()
   {
      @Override
      public Iterator<DownloadRecord> iterator()
      {
         return (Iterator<DownloadRecord>) downloadDao.getAll().iterator();
      }
   };

   /**
    * Builds only the collaborators that keep a reference to this service. The ones that need a
    * working Context, such as the content resolver behind MediaStoreHelper, wait for onCreate,
    * because a Service's base context is not attached while the constructor runs.
    */
   public DownloadService()
   {
      super();

      this.downloadDao = AppRepositories.getDownloadDao();
      this.activeTasks = new HashMap<Long, Download>(4);
      this.connectivityHandler = new NetworkMonitor(this);
      this.batteryHandler = new BatteryMonitor(this);
      this.foregroundHandler = new ForegroundMonitor(this);
      this.notificationHandler = new NotificationHelper(this);
      this.comparator = new DownloadComparator();
   }

   /**
    * Observer callback from a Download. It copies the task's id, state, error code, path, url,
    * byte count and file size into a fresh DownloadRecord and passes that to a new
    * DownloadController. The Observable is cast to Download, so registering this observer on any
    * other Observable would throw ClassCastException here.
    */
   @Override
   public void update(Observable o, Object arg)
   {
      Download download = (Download) o;

      DownloadRecord downloadRecord = new DownloadRecord(
            download.getId(),
            download.getState(),
            download.getErrorCode(),
            download.getPath(),
            download.getUrl(),
            download.getDownloaded(),
            download.getFileSize());

      DownloadController controller = new DownloadController();
      controller.notifyDownloadChanged(downloadRecord);
   }

   /**
    * Creates the context-dependent helpers before registering the network and battery receivers,
    * so those receivers find the service fully set up.
    */
   @Override
   public void onCreate()
   {
      super.onCreate();

      this.alarmScheduler = new AlarmScheduler(this);
      this.notifier = new DownloadNotifier(this);
      this.resolver = new MediaStoreHelper(this.getContentResolver());

      this.connectivityHandler.registerReceiver();
      this.batteryHandler.registerReceivers();
   }

   /**
    * Unregisters the receivers registered in onCreate, so they do not outlive the service
    * instance.
    */
   @Override
   public void onDestroy()
   {
      super.onDestroy();

      this.connectivityHandler.unregisterReceiver();
      this.batteryHandler.unregisterReceivers();
   }

   /**
    * Dispatches one command and always ends with stopIfIdle. Request actions answer through
    * notifier with OK or NOK (and PAUSE_NOT_SUPPORTED for pause); every exception inside a
    * request's try block becomes NOK rather than escaping.
    */
   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      // Kept for stopIfIdle. stopSelf(startId) stops the service only when this is still the most
      // recent start id.
      this.startId = startId;

      // On Android 8.0 and later the foreground notification is shown first, before any action is
      // handled.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         notificationHandler.showForegroundNotification();
      }

      // START_STICKY lets the system recreate the service after a kill with a null intent. In that
      // case the stored records are restored instead of handling an action.
      if (intent == null)
      {
         new StringBuilder()
               .append("Restoring ")
               .append(DownloadService.TAG)
               .append(" after system kill");
         restoreDownloads();
      }
      else
      {
         DownloadAction action = DownloadActions.parseAction(intent.getAction());
         // The request and job cases read their parameters from bundle, so intents for those
         // actions must carry extras.
         Bundle bundle = intent.getExtras();

         switch (action)
         {
            case ON_APPLICATION_START:
            {
               // Restore first so that interrupted records are requeued. Then the network and
               // battery handlers get a chance to resume the downloads they had held back.
               restoreDownloads();
               connectivityHandler.onNetworkAvailable();
               batteryHandler.resumeUnlessBatteryLow();
               break;
            }

            case ON_APPLICATION_ENTER_FOREGROUND:
            {
               connectivityHandler.onNetworkAvailable();
               foregroundHandler.onEnterForeground();
               break;
            }

            case BATTERY_CHARGER_STATE_CHANGE_IND:
            {
               this.batteryHandler.onPowerDisconnected();
               break;
            }

            case BATTERY_NEW_SETTINGS_IND:
            {
               this.batteryHandler.onBatteryChanged();
               break;
            }

            case NOTIFICATIONS_NEW_SETTINGS_IND:
            {
               this.notificationHandler.updateAllNotifications();
               break;
            }

            case CONNECTIVITY_CHANGE_IND:
            {
               this.connectivityHandler.onConnectivityChanged();
               break;
            }

            case CONNECTIVITY_NEW_SETTINGS_IND:
            {
               this.connectivityHandler.onConnectivityCheck();
               break;
            }

            // Restore downloads after connection lost
            case RESTORE_CONNECTION_LOST_DOWNLOADS_IND:
            {
               connectivityHandler.onNetworkAvailable();
               break;
            }

            // The scheduler has started a new job
            case SCHEDULED_JOB_START_IND:
            {
               // The job id selects the owner. The connectivity job is recognised only on API 24
               // and later, the charging job only on API 26 and later, and any other id is
               // ignored.
               int jobId = bundle.getInt("SCHEDULED_JOB_ID_PARAM");
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                     && jobId == OnConnectionAvailableJob.getJobId())
               {
                  connectivityHandler.onJobStarted(jobId);
               }
               else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                     && jobId == OnBatteryChargedJobService.getJobId())
               {
                  batteryHandler.onJobStarted(jobId);
               }

               break;
            }

            // The scheduler wants to stop a job
            case SCHEDULED_JOB_SHUTDOWN_IND:
            {
               int jobId = bundle.getInt("SCHEDULED_JOB_ID_PARAM");
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                     && jobId == OnConnectionAvailableJob.getJobId())
               {
                  connectivityHandler.onJobStopped();
               }
               else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                     && jobId == OnBatteryChargedJobService.getJobId())
               {
                  batteryHandler.onJobStopped();
               }

               break;
            }

            case START_DOWNLOAD_REQ:
            {
               String localPath = bundle.getString("FILEPATH_PARAM");
               String url = bundle.getString("URL_PARAM");

               try
               {
                  // URLs are deduplicated. A second request for a stored URL starts nothing new
                  // and reports OK with the existing record's id.
                  if (!downloadDao.hasUrl(url))
                  {
                     DownloadRecord downloadRecord = new DownloadRecord(
                           localPath,
                           url);
                     downloadDao.insert(downloadRecord);
                     // checkStorage runs after insert because it updates the stored row by the
                     // record's id. startQueued then starts the record only if it is still pending
                     // and a slot is free.
                     checkStorage(downloadRecord);
                     startQueued();
                     notifier.notifyStart(
                           DownloadResponseStatus.OK,
                           downloadRecord.getId());
                  }
                  else
                  {
                     DownloadRecord downloadRecord = downloadDao.getByUrl(url);
                     notifier.notifyStart(
                           DownloadResponseStatus.OK,
                           downloadRecord.getId());
                  }
               }
               catch (Exception ex)
               {
                  // The failure reply carries no id, unlike the OK replies.
                  notifier.notifyStart(DownloadResponseStatus.NOK);
               }
               break;
            }

            case RESTART_DOWNLOAD_REQ:
            {
               long downloadId = bundle.getLong("DOWNLOAD_ID_PARAM");

               try
               {
                  DownloadRecord downloadRecord = downloadDao.getById(downloadId);

                  // Restart deletes the old record, its task and its partial file, then stores a
                  // fresh record with the same path and URL.
                  cancelDownload(downloadRecord);

                  DownloadRecord newRecord = new DownloadRecord(
                        downloadRecord.getLocalPath(),
                        downloadRecord.getUrl());
                  downloadDao.insert(newRecord);
                  checkStorage(newRecord);
                  // startDownload starts the new record only if it is still pending after
                  // checkStorage and a task slot is free. Otherwise it stays stored for a later
                  // startQueued.
                  startDownload(newRecord);

                  notifier.notifyRestart(
                        DownloadResponseStatus.OK,
                        newRecord.getId());
               }
               catch (Exception ex)
               {
                  notifier.notifyRestart(
                        DownloadResponseStatus.NOK,
                        downloadId);
               }

               break;
            }

            case PAUSE_DOWNLOAD_REQ:
            {
               long downloadId = bundle.getLong("DOWNLOAD_ID_PARAM");

               try
               {
                  DownloadRecord downloadRecord = downloadDao.getById(downloadId);
                  // Only pending or running records can be paused. Every other state answers NOK.
                  boolean pendingOrRunning = (downloadRecord.isPending() || downloadRecord.isRunning());
                  if (pendingOrRunning)
                  {
                     Download download = getActiveTask(downloadRecord.getId());
                     // A resumable task is detached from activeTasks and stored with status 4
                     // before its thread is stopped, so a later finish report no longer finds it
                     // active.
                     if (download != null && download.isResumable())
                     {
                        removeActiveTask(downloadRecord.getId());
                        downloadDao.updateStatus(downloadRecord.getId(), 4);
                        notificationHandler.cancelProgressNotification(downloadId);
                        // Stop thread in background
                        new DownloadStateThread(
                              this,
                              download)
                                    .start();
                        // The freed slot is refilled from the pending queue straight away.
                        startQueued();
                        notifier.notifyPause(DownloadResponseStatus.OK, downloadId);
                     }
                     else
                     {
                        // With no resumable task, a pending record is paused just by storing
                        // status 4. A running, non-resumable one is left alone and answers
                        // PAUSE_NOT_SUPPORTED.
                        if (downloadRecord.isPending())
                        {
                           downloadDao.updateStatus(downloadRecord.getId(), 4);
                           notifier.notifyPause(DownloadResponseStatus.OK, downloadId);
                        }
                        else
                        {
                           notifier.notifyPause(DownloadResponseStatus.PAUSE_NOT_SUPPORTED, downloadId);
                        }
                     }
                  }
                  else
                  {
                     notifier.notifyPause(DownloadResponseStatus.NOK, downloadId);
                  }
               }
               catch (Exception ex)
               {
                  notifier.notifyPause(DownloadResponseStatus.NOK, downloadId);
               }

               break;
            }

            case RESUME_DOWNLOAD_REQ:
            {
               long downloadId = bundle.getLong("DOWNLOAD_ID_PARAM");

               try
               {
                  DownloadRecord downloadRecord = downloadDao.getById(downloadId);

                  // Only paused or failed records are requeued. Any other state answers NOK
                  // without touching the record.
                  DownloadResponseStatus requestStatus = resolveStatus(downloadRecord);
                  notifier.notifyResume(requestStatus, downloadId);
               }
               catch (Exception ex)
               {
                  notifier.notifyResume(DownloadResponseStatus.NOK, downloadId);
               }

               break;
            }

            case REMOVE_DOWNLOAD_REQ:
            {
               long downloadId = bundle.getLong("DOWNLOAD_ID_PARAM");

               try
               {
                  DownloadRecord downloadRecord = downloadDao.getById(downloadId);

                  cancelDownload(downloadRecord);

                  // cancelDownload may have freed a task slot, so the queue is tried again.
                  startQueued();
                  notifier.notifyRemove(
                        DownloadResponseStatus.OK,
                        downloadId);
               }
               catch (Exception ex)
               {
                  notifier.notifyRemove(
                        DownloadResponseStatus.NOK,
                        downloadId);
               }

               break;
            }

            case INTERNAL_DOWNLOAD_FINISHED_IND:
            {
               DownloadRecord record = (DownloadRecord) bundle.get("DOWNLOAD_PARAM");
               // Checked before anything else because a finished record is deleted from
               // downloadDao a few lines below. Without this early check, finished downloads would
               // never reach showCompletionNotifications.
               boolean mustNotify = downloadDao.containsId(record.getId());

               if (record.isTerminal())
               {
                  if (record.isFinished())
                  {
                     // A finished download is handed to the media scanner and then removed from
                     // the store. Only the in-memory record from the bundle remains for the
                     // notifications.
                     MediaStoreHelper.scanFile(record.getLocalPath());
                     downloadDao.remove(record.getId());
                     RatingPrompt.recordPositiveAction();
                  }
                  else if (record.isError2004())
                  {
                     // Restore download when connectivity is restored
                     connectivityHandler.scheduleConnectionJob();
                  }

                  notifier.notifyFinished(record.getId());
               }

               // Runs for terminal and non-terminal reports alike, so the task always leaves
               // activeTasks and its progress notification goes away.
               notificationHandler.cancelProgressNotification(record.getId());
               removeActiveTask(record.getId());

               if (mustNotify && record.isTerminal())
               {
                  notificationHandler.showCompletionNotifications(record);
               }

               // The finished task's slot goes to the next pending record before the idle check,
               // so the service does not stop while work is queued.
               startQueued();
               stopIfIdle();

               break;
            }

            default:
            {
               new StringBuilder()
                     .append("Wrong msg type received: ")
                     .append(action.name());
            }
         }
      }

      // Runs after every command. Once no task is active and a start id is held, the service
      // stops.
      stopIfIdle();

      // We want this service to continue running until it is explicitly stopped
      return START_STICKY;
   }

   /**
    * Returning null means clients cannot bind. The service is driven only by start intents.
    */
   @Override
   public IBinder onBind(Intent intent)
   {
      return null;
   }

   /**
    * Paused or failed records are requeued through markQueued. Any other state yields NOK.
    */
   private DownloadResponseStatus resolveStatus(DownloadRecord downloadRecord)
   {
      boolean pausedOrFailed = (downloadRecord.isPaused() || downloadRecord.isFailed());
      if (pausedOrFailed)
      {
         return markQueued(downloadRecord);
      }
      else
      {
         return DownloadResponseStatus.NOK;
      }
   }

   /**
    * Stores status 1 with error 0 in both the database and the in-memory record, and clears any
    * old completion notification. checkStorage may then overwrite the status with 16 and an error,
    * and startQueued tries to start it. It returns OK in every case, including when the record
    * cannot start yet.
    */
   DownloadResponseStatus markQueued(DownloadRecord downloadRecord)
   {
      downloadDao.updateStatus(downloadRecord.getId(), 1);
      downloadRecord.setStatus(1, 0);
      notificationHandler.cancelCompletionNotification(downloadRecord.getId());
      checkStorage(downloadRecord);
      startQueued();

      return DownloadResponseStatus.OK;
   }

   /**
    * startId is cleared after stopSelf, so a second call within the same command does nothing.
    */
   private void stopIfIdle()
   {
      if (startId != null && !hasActiveTasks())
      {
         stopSelf(startId);
         startId = null;
      }
   }

   /**
    * Sorts the pending records with DownloadComparator and starts from the head until
    * startDownload first returns false. Example with a limit of 2, A already active, and B and C
    * queued: A returns true because it is active, B starts and fills the second slot, and C fails
    * the size check, which ends the loop.
    */
   private void startQueued()
   {
      List<DownloadRecord> queued = downloadDao.getPending();

      Collections.sort(queued, comparator);

      while (queued.size() > 0 && startDownload(queued.get(0)))
      {
         queued.remove(0);
      }
   }

   /**
    * Returns true when the record is already active or was just started, and false when it is not
    * pending or every slot is taken. The limit is read from Settings on each call, so a changed
    * setting applies at the next call.
    */
   private boolean startDownload(DownloadRecord downloadRecord)
   {
      // A record stays pending until its task connects, so it may be queued while already running.
      if (activeTasks.containsKey(downloadRecord.getId()))
         return true;
      if (!downloadRecord.isPending())
         return false;

      Download download = null;
      if (activeTasks.size() >= Settings.getMaxActiveDownloads())
      {
         download = null;
      }
      else
      {
         // The task is registered in activeTasks before start(), so it counts against the limit
         // even if it reports back quickly.
         download = new HttpDownload(
               downloadRecord.getId(),
               downloadRecord.getUrl(),
               downloadRecord.getLocalPath(),
               Settings.getMaxConnections(),
               this);
         activeTasks.put(download.getId(), download);
      }

      if (download != null)
      {
         download.start();
         notificationHandler.showDownloadNotification(downloadRecord);
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Used by restart and remove. It stops any live task on its own thread, then deletes the
    * record, the local file and every notification for that id.
    */
   private void cancelDownload(DownloadRecord downloadRecord)
   {
      Download download = removeActiveTask(downloadRecord.getId());
      if (download != null)
      {
         new DownloadStopThread(this, download).start();
      }

      downloadDao.remove(downloadRecord);
      new FileDeleter(downloadRecord.getLocalPath()).delete();
      notificationHandler.cancelNotifications(downloadRecord.getId());
   }

   /**
    * Skipped while any task is active, so a restore cannot requeue records that are in fact
    * running. Records with status 2 are requeued when downloadDao still accepts them as
    * downloadable; otherwise they get status 16, error 1008 and their file is deleted. Records
    * with status 8 are dropped, and other statuses are left as stored.
    */
   private void restoreDownloads()
   {
      if (hasActiveTasks())
         return;

      List<DownloadRecord> all = downloadDao.getAll();
      for (DownloadRecord downloadRecord : all)
      {
         switch (downloadRecord.getStatus())
         {
            case 2:
               if (!downloadDao.isDownloadable(downloadRecord))
               {
                  downloadDao.updateStatusAndError(
                        downloadRecord.getId(),
                        16,
                        1008);
                  new FileDeleter(downloadRecord.getLocalPath()).delete();
               }
               else
               {
                  markQueued(downloadRecord);
               }
               break;

            case 8:
               downloadDao.remove(downloadRecord);
               break;
         }
      }
      startQueued();
   }

   /**
    * The three checks run in turn and each overwrites the previous status. Example: with the
    * network disallowed and the battery unplugged and low, the record ends with error 2005, yet
    * the connection job scheduled for 2004 stays scheduled. A record that passes every check keeps
    * its status.
    */
   private void checkStorage(DownloadRecord downloadRecord)
   {
      if (!NetworkUtils.isNetworkAllowed())
      {
         downloadDao.updateStatusAndError(
               downloadRecord.getId(),
               16,
               2004);
         downloadRecord.setStatus(16, 2004);
         NetworkMonitor.scheduleConnectionAvailableJob();
      }

      if (BatteryUtils.isUnpluggedAndLow())
      {
         downloadDao.updateStatusAndError(
               downloadRecord.getId(),
               16,
               2005);
         downloadRecord.setStatus(16, 2005);
         BatteryMonitor.scheduleChargingJobs();
      }

      if (!StoragePermissions.hasStoragePermission()
            && StorageCompat.isShared(downloadRecord
                  .getLocalPath()))
      {
         downloadDao.updateStatusAndError(
               downloadRecord.getId(),
               16,
               2006);
         downloadRecord
               .setStatus(16, 2006);
      }

      // Runs whether or not any check failed, so a record stamped with an error can show its
      // notification immediately.
      notificationHandler.showCompletionNotifications(downloadRecord);
   }

   private Download getActiveTask(long downloadId)
   {
      return activeTasks.get(downloadId);
   }

   /**
    * Returns null when the id has no active task, which callers use to tell whether a thread must
    * be stopped.
    */
   private Download removeActiveTask(long downloadId)
   {
      Download download = activeTasks.get(downloadId);
      activeTasks.remove(downloadId);
      return download;
   }

   private boolean hasActiveTasks()
   {
      return activeTasks.size() > 0;
   }

   /**
    * Stops an active download with the given error code; otherwise stores the error unless the download is running
    */
   void stopDownload(DownloadRecord downloadRecord, int errorCode, boolean force)
   {
      // The task is detached only when it is resumable or force is set. A running, non-resumable
      // task without force keeps going, and nothing is stored for it.
      Download download = getActiveTask(downloadRecord.getId());
      if (download != null && (download.isResumable() || force))
      {
         removeActiveTask(downloadRecord.getId());
         downloadDao.updateStatusAndError(downloadRecord.getId(), 16, errorCode);
         notificationHandler.cancelProgressNotification(downloadRecord.getId());
         new DownloadStateThread(this, download, 16, errorCode).start();
         return;
      }

      // With no task to stop, the error is written only for records that are not running.
      if (!downloadRecord.isRunning())
      {
         downloadDao.updateStatusAndError(downloadRecord.getId(), 16, errorCode);
      }
   }
}
