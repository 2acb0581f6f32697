package valnonix.apps.vd.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;

import java.io.File;
import java.util.Locale;

import valnonix.apps.vd.activity.adblock.AdBlockSettingsForFiltersActivity;
import valnonix.apps.vd.activity.adblock.AdBlockSettingsForWhiteListActivity;
import valnonix.apps.vd.activity.result.ActivityResultCallback;

/**
 * Hands links, files, numbers and addresses to other apps. Nothing happens when no app takes the
 * intent.
 */
public final class IntentHelper {
    /**
     * The request code of openFileChooser; the activity routes its results to deliverResult.
     */
    public static final int FILE_CHOOSER_REQUEST = 1;
    /**
     * The one bookmark that opens outside the browser (BookmarkItemClickListener).
     */
    private static final String YOUTUBE_URL = "http://youtu.be/S5cR-Wy-f_A";

    /**
     * Only one chooser waits at a time: a second openFileChooser replaces the callback, and the
     * first one then gets no result.
     */
    private static ActivityResultCallback pendingResultCallback;

    private IntentHelper() {}

    /**
     * The Wi-Fi settings, for downloads that wait for an allowed network.
     */
    public static void openSettings(Context context) {
        start(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Through the FileProvider of the manifest, as a file:// URI may not leave the app.
     */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // MimeTypeMap expects lower-case extensions; Locale.US keeps the case change the same on
        // every device language.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileUtils.getExtension(file.getName()).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /**
     * The ad-block lists screen.
     */
    public static void openAdBlockFilters(Context context) {
        // Started directly rather than through start, so an ActivityNotFoundException is not
        // caught here.
        context.startActivity(AdBlockSettingsForFiltersActivity.createIntent(context));
    }

    /**
     * The ad-block whitelist screen, its host field filled from the page URL.
     */
    public static void openAdBlockWhiteList(Context context, String url) {
        context.startActivity(AdBlockSettingsForWhiteListActivity.createIntent(context, url));
    }

    public static void openUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openYoutube(Activity activity) {
        openUrl(activity, YOUTUBE_URL);
    }

    public static void playVideo(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        start(activity, intent);
    }

    public static void shareLink(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // A null title leaves the chooser's heading to the system.
        start(activity, Intent.createChooser(intent, null));
    }

    /**
     * @param mailto a mailto: URL
     */
    public static void sendEmail(Activity activity, String mailto) {
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
    }

    /**
     * @param tel a tel: URI
     */
    public static void dialPhone(Activity activity, String tel) {
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
    }

    public static void sendSms(Activity activity, String tel) {
        start(activity, new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("smsto", Uri.parse(tel).getSchemeSpecificPart(), null)));
    }

    /**
     * @param tel a tel: URI or null
     * @param mailto a mailto: URL or null
     */
    public static void addContact(Activity activity, String tel, String mailto) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        if (tel != null) {
            // The contact gets the bare number, without the tel: scheme.
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, Uri.parse(tel).getSchemeSpecificPart());
        }
        if (mailto != null) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, MailToUtils.getTo(mailto));
        }
        start(activity, intent);
    }

    /**
     * Starts the chooser for FILE_CHOOSER_REQUEST and keeps the callback until the activity's
     * onActivityResult passes the result to deliverResult. Without a chooser app the callback gets
     * RESULT_CANCELED at once.
     */
    public static void openFileChooser(Activity activity, WebChromeClient.FileChooserParams params,
            ActivityResultCallback callback) {
        // Stored before the start so that the catch below, and any later result, finds it.
        pendingResultCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
        } catch (ActivityNotFoundException e) {
            // Goes through deliverResult so the callback is also cleared.
            deliverResult(FILE_CHOOSER_REQUEST, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Call from Activity.onActivityResult. Returns false when the result is not one of ours.
     */
    public static boolean deliverResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = pendingResultCallback;
        // A second result for the same request finds no callback and is left to the activity.
        if (requestCode != FILE_CHOOSER_REQUEST || callback == null) {
            return false;
        }
        // Cleared before the call, so each callback gets at most one result and may start a new
        // chooser itself.
        pendingResultCallback = null;
        callback.onActivityResult(resultCode, data);
        return true;
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
