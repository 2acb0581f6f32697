/*
 * Turns a numeric download error code into display text: getErrorMessage picks a string resource
 * through getMessageId and resolves it through the application instance, and
 * getConnectionLostMessage resolves one of those resources directly.
 */
package valnonix.apps.vd.util;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

/**
 * The text shown for a download's error code.
 */
public final class DownloadErrors {

    private DownloadErrors() {}

    /**
     * Gives the same text as getErrorMessage(2000), skipping the switch.
     */
    public static String getConnectionLostMessage() {
        return MyApplication.getInstance().getString(R.string.downloadErrorConnectionLost);
    }

    public static String getErrorMessage(int errorCode) {
        // Looked up again on each call through the application's resources; nothing is cached.
        return MyApplication.getInstance().getString(getMessageId(errorCode));
    }

    /**
     * Any code without a case, such as 1003, 1005 or a negative value, falls to the default and
     * gets the generic text, so every int maps to some resource.
     */
    private static int getMessageId(int errorCode) {
        switch (errorCode) {
            case 1001: return R.string.downloadErrorIo;
            case 1002: return R.string.downloadErrorHttpCode;
            case 1004: return R.string.downloadErrorNoLength;
            case 1006: return R.string.downloadErrorNoSpace;
            case 1007: return R.string.downloadErrorNoStorage;
            case 1008: return R.string.downloadErrorCantContinue;
            case 2000: return R.string.downloadErrorConnectionLost;
            case 2001: return R.string.downloadErrorFileDeleted;
            case 2002: return R.string.downloadErrorNotFound;
            case 2003: return R.string.downloadErrorRemoteChanged;
            case 2004: return R.string.downloadErrorNoNetwork;
            case 2005: return R.string.downloadErrorBatteryLow;
            case 2006: return R.string.downloadErrorNoPermission;
            case 2007: return R.string.downloadErrorMasterPlaylist;
            case 2008: return R.string.downloadErrorNotTs;
            case 2009: return R.string.downloadErrorMerge;
            case 2010: return R.string.downloadErrorBadUrl;
            case 2011: return R.string.downloadErrorEmptySegment;
            case 2012: return R.string.downloadErrorBadPlaylist;
            default: return R.string.downloadErrorGeneric;
        }
    }
}
