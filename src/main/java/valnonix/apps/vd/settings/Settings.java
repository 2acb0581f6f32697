/*
 * Names every stored preference key and its default, reading and writing through Prefs. Enum
 * settings are saved by constant name and parsed back with valueOf, and integer settings are saved
 * as strings. A static initializer stores a download directory on first use of the class, so later
 * reads always find one.
 */
package valnonix.apps.vd.settings;

import android.content.SharedPreferences;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import valnonix.apps.vd.util.AlbumUtils;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.UrlUtils;

public final class Settings
{
   /**
    * getDirectoryRoot finds no stored value at this point, so it falls back to
    * AlbumUtils.getDefaultAlbumPath, and that path is stored once.
    */
   static
   {
      if (!Prefs.contains("downloadDirectoryRoot"))
      {
         Prefs.putString("downloadDirectoryRoot", getDirectoryRoot());
      }
   }

   /**
    * A page stored without a scheme gets one from UrlUtils.prependHttp when read. The stored value
    * itself is not rewritten.
    */
   public static String getBrowserStartPage()
   {
      String startPage = Prefs.getString(
            "browserStartPage",
            "http://www.google.com/");
      if (UrlUtils.hasScheme(startPage))
      {
         return startPage;
      }
      else
      {
         return UrlUtils.prependHttp(startPage);
      }
   }

   /**
    * A size of 0 turns history off, as isHistoryEnabled checks.
    */
   public static int getBrowserHistorySize()
   {
      return Prefs.getInt(
            "browserHistorySize",
            "250");
   }

   /**
    * The empty default, and any name that is not a constant, make valueOf throw, which yields
    * BLOCK_AND_SHOW_MSG. The other enum getters use the same pattern with their own defaults.
    */
   public static PopupHandling getPopupHandling()
   {
      try
      {
         SharedPreferences preferences = Prefs.getPrefs();
         String name = preferences.getString(
               "browserPopupHandling",
               "");
         return PopupHandling.valueOf(name);
      }
      catch (Exception ex)
      {
         return PopupHandling.BLOCK_AND_SHOW_MSG;
      }
   }

   public static GeolocationHandling getGeolocationHandling()
   {
      try
      {
         SharedPreferences preferences = Prefs.getPrefs();
         String name = preferences.getString(
               "browserGeolocationRequestHandling",
               "");
         return GeolocationHandling.valueOf(name);
      }
      catch (Exception ex)
      {
         return GeolocationHandling.ASK;
      }
   }

   public static String getUserAgent()
   {
      return Prefs.getString(
            "browserUserAgent",
            "DEFAULT");
   }

   /**
    * True both when no agent is stored and when "DEFAULT" is stored.
    */
   public static boolean isDefaultUserAgent()
   {
      return Prefs.getString(
            "browserUserAgent",
            "DEFAULT").equals("DEFAULT");
   }

   public static boolean isShowDownloadDialog()
   {
      return Prefs.getBoolean(
            "browserShowDownloadDialog",
            true);
   }

   public static boolean isClearDataOnExit()
   {
      return Prefs.getBoolean(
            "browserClearDataOnExit",
            false);
   }

   public static boolean isConfirmDelete()
   {
      return Prefs.getBoolean(
            "fileConfirmDelete",
            true);
   }

   public static boolean isShowCurrentFilePath()
   {
      return Prefs.getBoolean(
            "fileShowCurrentFilePath",
            true);
   }

   public static boolean isShowHiddenFiles()
   {
      return Prefs.getBoolean(
            "fileShowHiddenFiles",
            false);
   }

   public static boolean isUpdateGallery()
   {
      return Prefs.getBoolean(
            "fileUpdateGallery",
            true);
   }

   /**
    * Read by DownloadService.startDownload on every call, so a change limits the next start. It is
    * not applied to tasks already running.
    */
   public static int getMaxActiveDownloads()
   {
      return Prefs.getInt(
            "downloadMaxActiveDownloads",
            "2");
   }

   public static void setMaxActiveDownloads(int maxActiveDownloads)
   {
      Prefs.putInt(
            "downloadMaxActiveDownloads",
            maxActiveDownloads);
   }

   /**
    * Passed to each new HttpDownload at creation, so running downloads keep their old value.
    */
   public static int getMaxConnections()
   {
      return Prefs.getInt(
            "downloadMaxConnections",
            "12");
   }

   public static void setMaxConnections(int maxConnections)
   {
      Prefs.putInt(
            "downloadMaxConnections",
            maxConnections);
   }

   public static int getBatteryThreshold()
   {
      return Prefs.getInt(
            "downloadBatteryThreshold",
            "30");
   }

   public static void setDirectoryRoot(String directoryRoot)
   {
      Prefs.putString(
            "downloadDirectoryRoot",
            directoryRoot);
   }

   public static boolean isShowProgressNotification()
   {
      return Prefs.getBoolean(
            "downloadShowProgressNotification",
            true);
   }

   public static boolean isShowFinishNotification()
   {
      return Prefs.getBoolean(
            "downloadShowFinishNotification",
            true);
   }

   public static boolean isVibrateOnFinish()
   {
      return Prefs.getBoolean(
            "downloadVibrateOnFinish",
            true);
   }

   public static boolean isShowErrorNotification()
   {
      return Prefs.getBoolean(
            "downloadShowErrorNotification",
            true);
   }

   public static boolean isVibrateOnError()
   {
      return Prefs.getBoolean(
            "downloadVibrateOnError",
            true);
   }

   public static boolean isPersonalizeAds()
   {
      return Prefs.getBoolean(
            "userConsentSettingsPersonalizeAds",
            false);
   }

   /**
    * Returns the stored root, or the default album path when none is stored.
    */
   public static String getDirectoryRoot()
   {
      String directoryRoot = Prefs.getString(
            "downloadDirectoryRoot",
            null);
      if (directoryRoot != null)
         return directoryRoot;

      return AlbumUtils.getDefaultAlbumPath();
   }

   /**
    * An unset or unknown name gives ONLY_WIFI.
    */
   public static NetworkPolicy getDownloadInterface()
   {
      try
      {
         SharedPreferences preferences = Prefs.getPrefs();
         String name = preferences.getString(
               "downloadInterface",
               "");
         return NetworkPolicy.valueOf(name);
      }
      catch (Exception ex)
      {
         return NetworkPolicy.ONLY_WIFI;
      }
   }

   /**
    * The flag starts false, so this reports true until markApplicationLaunched stores true.
    */
   public static boolean isFirstLaunch()
   {
      return !Prefs.getBoolean(
            "wasApplicationLaunched",
            false);
   }

   public static void markApplicationLaunched()
   {
      Prefs.putBoolean(
            "wasApplicationLaunched",
            true);
   }

   public static boolean isShowPowerSavingOnMsg()
   {
      return Prefs.getBoolean(
            "showPowerSavingOnMsg",
            true);
   }

   public static void hidePowerSavingOnMsg()
   {
      Prefs.putBoolean(
            "showPowerSavingOnMsg",
            false);
   }

   public static boolean isCancelledStorageNotMountedMsg()
   {
      return Prefs.getBoolean(
            "cancelledStorageNotMountedMsg",
            false);
   }

   public static void setCancelledStorageNotMountedMsg()
   {
      Prefs.putBoolean(
            "cancelledStorageNotMountedMsg",
            true);
   }

   public static boolean isCancelledSdCardNeedsRootMsg()
   {
      return Prefs.getBoolean(
            "cancelledSdCardNeedsRootMsg",
            false);
   }

   public static void setCancelledSdCardNeedsRootMsg()
   {
      Prefs.putBoolean(
            "cancelledSdCardNeedsRootMsg",
            true);
   }

   public static boolean isCancelledStoragePermissionMsg()
   {
      return Prefs.getBoolean(
            "cancelledStoragePermissionMsg",
            false);
   }

   public static void setCancelledStoragePermissionMsg()
   {
      Prefs.putBoolean(
            "cancelledStoragePermissionMsg",
            true);
   }

   /**
    * Returns true as soon as FileUtils.isSameOrSubDirectory accepts the path against any stored
    * location. An empty set gives false.
    */
   public static boolean isInCancelledDeleteLocation(String path)
   {
      File file = new File(path);

      Set<String> deleteLocations = getCancelledDeleteLocations();

      for (String deleteLocation : deleteLocations)
      {
         if (FileUtils.isSameOrSubDirectory(file, new File(deleteLocation)))
         {
            return true;
         }
      }

      return false;
   }

   public static void addCancelledDeleteLocation(String path)
   {
      // The set returned by SharedPreferences must not be modified in place
      Set<String> deleteLocations = new HashSet<String>(getCancelledDeleteLocations());
      deleteLocations.add(path);
      Prefs.putStringSet(
            "cancelledDeleteFilesMsgLocations",
            deleteLocations);
   }

   /**
    * A fresh empty set is the default, so callers never receive null when the key is absent.
    */
   private static Set<String> getCancelledDeleteLocations()
   {
      Set<String> defaultValue = new HashSet<String>();
      return Prefs.getPrefs().getStringSet(
            "cancelledDeleteFilesMsgLocations",
            defaultValue);
   }

   /**
    * Derived from the history size rather than stored separately.
    */
   public static boolean isHistoryEnabled()
   {
      return getBrowserHistorySize() > 0;
   }
}
