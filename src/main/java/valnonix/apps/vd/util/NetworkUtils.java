/*
 * Reports Wi-Fi and mobile connectivity from ConnectivityManager and checks it against the
 * download network policy from Settings. isNetworkAllowed allows ONLY_WIFI only over Wi-Fi and ANY
 * over either link. The connectivity checks answer false instead of throwing.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.net.ConnectivityManager;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.settings.NetworkPolicy;
import valnonix.apps.vd.settings.Settings;

public class NetworkUtils {
    private static final String TAG = "h";

    private NetworkUtils() {}

    public static boolean isAnyConnected() {
        return isWifiConnected() || isMobileConnected();
    }

    public static boolean isWifiConnected() {
        try {
            // getNetworkInfo returns null for a network type the device lacks; the resulting
            // exception is caught and read as not connected, and the mobile check below works the
            // same way.
            return ((ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception ignored) {}
        return false;
    }

    public static boolean isMobileConnected() {
        try {
            return ((ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception ignored) {}
        return false;
    }

    public static boolean isNetworkAllowed() {
        try {
            // A policy other than ONLY_WIFI or ANY, or a failure while reading it, denies the
            // network.
            NetworkPolicy policy = Settings.getDownloadInterface();
            if (policy == NetworkPolicy.ONLY_WIFI && isWifiConnected() ||
                    policy == NetworkPolicy.ANY && isAnyConnected()) {
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    public static boolean isAnyNetworkMode() {
        // Unlike the checks above, an exception here is not caught.
        return Settings.getDownloadInterface() == NetworkPolicy.ANY;
    }

}
