/*
 * Static wrappers around the application's SharedPreferences, taken from MyApplication on every
 * call. Getters fall back to the given default when the read throws, for example when a key holds
 * a value of another type. Writers commit with apply, which saves asynchronously. Integers are
 * stored as strings, so getInt and putInt must be used together.
 */
package valnonix.apps.vd.settings;

import android.content.SharedPreferences;

import java.util.Set;

import valnonix.apps.vd.application.MyApplication;

public class Prefs
{
   private static final String TAG = "i";

   public static boolean contains(String key)
   {
      return getPrefs().contains(key);
   }

   public static String getString(String key, String defaultValue)
   {
      try
      {
         return MyApplication.getInstance().getPreferences().getString(key, defaultValue);
      }
      catch (Exception ex)
      {
         new StringBuilder("Setting: ").append(key)
               .append(" not set - using default value: ")
               .append(defaultValue);
         return defaultValue;
      }
   }

   public static void putString(String key, String value)
   {
      SharedPreferences preferences = getPrefs();
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(key, value);
      editor.apply();
   }

   public static void putStringSet(String key, Set<String> set)
   {
      SharedPreferences preferences = getPrefs();
      SharedPreferences.Editor editor = preferences.edit();
      editor.putStringSet(key, set);
      editor.apply();
   }

   public static boolean getBoolean(String key, boolean defaultValue)
   {
      try
      {
         return getPrefs().getBoolean(key, defaultValue);
      }
      catch (Exception ex)
      {
         new StringBuilder("Setting: ").append(key)
               .append(" not set - using default value: ")
               .append(defaultValue);
         return defaultValue;
      }
   }

   public static void putBoolean(String key, boolean value)
   {
      SharedPreferences preferences = getPrefs();
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean(key, value);
      editor.apply();
   }

   /**
    * Parses the stored string. A missing or unparsable value falls back to parsing defaultValue,
    * which therefore must itself be numeric or the exception escapes. Example: a stored "abc" with
    * default "250" returns 250.
    */
   public static int getInt(String key, String defaultValue)
   {
      try
      {
         return Integer.valueOf(getPrefs().getString(key, defaultValue));
      }
      catch (Exception ex)
      {
         new StringBuilder("Setting: ").append(key)
               .append(" not set - using default value: ")
               .append(defaultValue);
         return Integer.valueOf(defaultValue);
      }
   }

   /**
    * Writes the decimal string that getInt reads back, not a SharedPreferences int. Reading the
    * key with getBoolean or the platform getInt would therefore fail.
    */
   public static void putInt(String key, int value)
   {
      putString(key, Integer.toString(value));
   }

   public static SharedPreferences getPrefs()
   {
      return MyApplication.getInstance()
            .getPreferences();
   }

}
