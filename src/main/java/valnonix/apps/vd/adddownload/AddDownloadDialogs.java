/*
 * Static factories for the app's alert dialogs: confirmations, a YouTube notice, a miner-block
 * warning, the add-download form and a picker for the streams of an M3U8 master playlist. Every
 * add-download variant goes through buildAddDownloadDialog. It fills the form from the URL and
 * routes keyboard hiding and the dismiss callback through AddDownloadDialogBuilder. It also leaves
 * the positive and neutral buttons' real handlers to AddDownloadShowListener, so those buttons can
 * act without the dialog closing. The stream picker lists one labelled option per stream and
 * reports the confirmed one through MediaSelectionCallback.
 */
package valnonix.apps.vd.adddownload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import valnonix.apps.vd.R;
import com.iheartradio.m3u8.data.MasterPlaylist;
import valnonix.apps.vd.playlist.PlaylistOptionsBuilder;
import valnonix.apps.vd.playlist.StreamOption;
import valnonix.apps.vd.input.ErrorClearingTextWatcher;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.UrlUtils;

public class AddDownloadDialogs {

	static final String TAG = "b";

	/**
	 * The class offers only static factories and is never instantiated.
	 */
	private AddDownloadDialogs() {

	}

	public static AlertDialog createYoutubeNotSupportedDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.youtubeNotSupportedDialogSummary);
		builder.setPositiveButton(R.string.okButton, new NoOpClickListener());
		return builder.create();
	}

	/**
	 * Resolves the four string resources and delegates to createDialog. The negative button always
	 * gets a NoOpClickListener, so only the positive choice reaches the caller's listener.
	 */
	public static AlertDialog createDialogFromResIds(Context context, int titleResId,
			int summaryResId, int positiveButtonResId, int negativeButtonResId,
			OnClickListener listener) {
		OnClickListener dummyListener = new NoOpClickListener();
		return createDialog(context, context.getString(titleResId),
				context.getString(summaryResId),
				context.getString(positiveButtonResId),
				context.getString(negativeButtonResId), listener, dummyListener);
	}

	/**
	 * A -1 icon means no icon, and a null title leaves the dialog untitled.
	 */
	public static AlertDialog createDialog(Context context, String title,
			String summary, String positiveButtonText,
			String negativeButtonText, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		applyTitle(builder, title, -1);
		builder.setMessage(summary);
		builder.setPositiveButton(positiveButtonText, positiveListener);
		builder.setNegativeButton(negativeButtonText, negativeListener);
		return builder.create();
	}

	public static AlertDialog createDeleteConfirmDialog(Context context,
			OnClickListener listener) {
		String summary = context.getString(R.string.deleteConfirmDialogSummary);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		applyTitle(builder, context.getString(R.string.confirmDialogTitle), -1);
		builder.setMessage(summary);
		builder.setPositiveButton(R.string.deleteButton, listener);
		builder.setNegativeButton(R.string.noButton, new NoOpClickListener());
		return builder.create();
	}

	/**
	 * The empty name makes buildAddDownloadDialog derive the file name from the URL's path.
	 */
	public static AlertDialog createAddDownloadDialog(Activity activity, String url) {
		return createAddDownloadDialogWithName(activity, "", url);
	}

	public static AlertDialog createAddDownloadDialogWithName(Activity activity,
			String fileName, String url) {
		// -1 means no title icon, and EmptyDialogCallback absorbs the dismiss and cancel events.
		return buildAddDownloadDialog(activity, -1, fileName, url, new EmptyDialogCallback());
	}

	public static AlertDialog createAddDownloadDialogWithCallback(Activity activity,
			String url, DialogCallback callback) {
		// Uses the launcher icon and pre-resolves the file name with UrlUtils.resolveFileName. If
		// that yields null or empty, the URL-path fallback in buildAddDownloadDialog still
		// applies.
		return buildAddDownloadDialog(activity, R.drawable.ic_launcher_vd,
				UrlUtils.resolveFileName(url), url, callback);
	}

	private static AlertDialog buildAddDownloadDialog(Activity activity,
			int dialogIconResId, String initialFileName, String initialUrl,
			DialogCallback callback) {
		AddDownloadDialogBuilder builder = new AddDownloadDialogBuilder(activity);
		View layoutView = activity.getLayoutInflater().inflate(
				R.layout.dialog_add_download, null);
		TextInputLayout urlInputLayout = (TextInputLayout) layoutView
				.findViewById(R.id.urlInputLayout);
		EditText fileNameInput = (EditText) layoutView
				.findViewById(R.id.filename);
		EditText urlInput = (EditText) urlInputLayout.findViewById(R.id.url);
		urlInput.addTextChangedListener(new ErrorClearingTextWatcher(
				urlInputLayout));
		// A null or empty name falls back to the file name that FileUtils derives from the URL's
		// path.
		if (initialFileName == null || initialFileName.length() == 0) {
			initialFileName = FileUtils.getFileName(UrlUtils.getPath(initialUrl));
		}
		// Null values become empty strings, so setText never receives null.
		fileNameInput.setText(initialFileName == null ? "" : initialFileName);
		urlInput.setText(initialUrl == null ? "" : initialUrl);
		applyTitle(builder, activity.getString(R.string.addDownloadDialogTitle),
				dialogIconResId);
		// Set before create so that the constructor-installed dismiss listener hides the keyboard
		// when this dialog closes.
		builder.setHideOnDismiss();
		builder.setView(layoutView);
		// Goes to the builder's own field, not the dialog, so keyboard hiding runs first and then
		// callback.onDismissed().
		builder.setOnDismissListener(new DismissCallbackListener(callback));
		// Placeholder listeners only make these buttons appear. AddDownloadShowListener swaps in
		// the real handlers once the dialog is shown, because the button views exist only then.
		builder.setPositiveButton(R.string.addDownloadDialogPositiveButton,
				new NoOpClickListener());
		builder.setNeutralButton(R.string.addDownloadDialogNeutralButton, new NoOpClickListener());
		builder.setNegativeButton(R.string.addDownloadDialogNegativeButton, new CancelClickListener(callback));

		AlertDialog dialog = builder.create();
		// Attached to the built dialog because the handlers need getButton, which returns the
		// buttons only after the dialog is shown.
		dialog.setOnShowListener(new AddDownloadShowListener(dialog, fileNameInput, activity, urlInput, urlInputLayout, callback));
		return dialog;
	}

	public static AlertDialog createMediaListDialog(Activity activity,
			MasterPlaylist playlist, MediaSelectionCallback mediaSelectionListener) {
		List<StreamOption> options = new PlaylistOptionsBuilder(activity)
				.buildOptions(playlist);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		MediaListClickListener onClickListener = new MediaListClickListener(
				options, mediaSelectionListener);

		builder.setTitle(R.string.m3u8SelectMediaListDialogTitle);
		// Labels are the option descriptions in list order, so a tapped index maps straight back
		// into options.
		CharSequence[] items = new CharSequence[options.size()];
		for (int i = 0; i < options.size(); i++) {
			items[i] = options.get(i).description;
		}
		// The first item is preselected, matching MediaListClickListener's starting index of 0.
		// One listener handles item taps and both buttons and tells them apart by the which
		// argument.
		builder.setSingleChoiceItems(items, 0, onClickListener);
		builder.setPositiveButton(R.string.m3u8SelectMediaListDialogPositiveButton,
				onClickListener);
		builder.setNegativeButton(R.string.m3u8SelectMediaListDialogNegativeButton,
				onClickListener);
		return builder.create();
	}

	/**
	 * The icon is applied only together with a title, and -1 means no icon.
	 */
	private static void applyTitle(AlertDialog.Builder builder,
			String title, int iconId) {
		if (title != null) {
			builder.setTitle(title);
			if (iconId != -1) {
				builder.setIcon(iconId);
			}
		}
	}

	public static AlertDialog createMinerBlockDisableWarningDialog(Context context, OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		applyTitle(builder, context.getString(R.string.minerBlockDisableWarningDialogTitle), -1);
		builder.setMessage(R.string.minerBlockDisableWarningDialogSummary);
		builder.setPositiveButton(R.string.okButton, listener);
		// Not cancelable, so back presses and outside taps leave it open. Only the OK button,
		// which also calls the listener, closes it.
		builder.setCancelable(false);
		return builder.create();
	}

	public static AlertDialog createEmptyAddDownloadDialog(Activity activity) {
		// An empty name and URL give a blank form.
		return createAddDownloadDialogWithName(activity, "", "");
	}
}
