/*
 * Builds the two subscription dialogs. The error dialog reports a failed subscription and forwards
 * OK and dismissal to a DialogCallback. The subscribe dialog prefills its name and address fields;
 * SubscribeDialogShowListener attaches the real positive-button handling once the dialog is shown,
 * and that handler validates and saves the entered values.
 */
package valnonix.apps.vd.adblock;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adddownload.AddDownloadDialogBuilder;
import valnonix.apps.vd.adddownload.DialogCallback;
import valnonix.apps.vd.adddownload.NoOpClickListener;
import valnonix.apps.vd.input.ErrorClearingTextWatcher;

public final class AdBlockDialogs {
    /**
     * Pressing OK calls onCancelled and then, as the dialog closes, onDismissed; closing it any
     * other way calls only onDismissed. filterListUrl is formatted into the summary string.
     */
    public static AlertDialog createSubscribeErrorDialog(Context ctx, final String filterListUrl, DialogCallback dialogCallback) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setTitle(R.string.adBlockSubscribeErrorDialogTitle);
        dialogBuilder.setMessage(ctx.getString(R.string.adBlockSubscribeErrorDialogSummary, filterListUrl));
        dialogBuilder.setPositiveButton(R.string.okButton, new ErrorDialogOkListener(dialogCallback));
        dialogBuilder.setOnDismissListener(new ErrorDismissListener(dialogCallback));

        return dialogBuilder.create();
    }

    /**
     * existingPattern fills the name field and url fills the address field. existingTitle and
     * existingUrl are not shown; they are handed to the show listener, which adds them as a
     * subscription again when both are non-empty.
     */
    public static AlertDialog createSubscribeDialog(final Activity activity, String existingPattern, String url, final String existingTitle, final String existingUrl) {
        AddDownloadDialogBuilder dialogBuilder = new AddDownloadDialogBuilder(activity);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(R.layout.adblock_dialog_subscribe, null);
        final TextInputLayout nameInputLayout = dialogLayout.findViewById(R.id.nameInputLayout);
        final TextInputLayout urlInputLayout = dialogLayout.findViewById(R.id.urlInputLayout);
        final EditText nameInput = nameInputLayout.findViewById(R.id.name);
        final EditText urlInput = urlInputLayout.findViewById(R.id.url);

        nameInput.setText(existingPattern);
        // Each field's watcher is bound to the same TextInputLayout that SubscribeClickListener
        // uses for its error message.
        nameInput.addTextChangedListener(new ErrorClearingTextWatcher(nameInputLayout));
        urlInput.setText(url);
        urlInput.addTextChangedListener(new ErrorClearingTextWatcher(urlInputLayout));

        dialogBuilder.setTitle(R.string.adBlockSubscribeDialogTitle);
        dialogBuilder.setHideOnDismiss();
        dialogBuilder.setView(dialogLayout);
        // The no-op listeners make both buttons exist. The positive one is replaced in onShow, so
        // a failed validation leaves the dialog open.
        dialogBuilder.setPositiveButton(R.string.adBlockSubscribeDialogPositiveButton, new NoOpClickListener());
        dialogBuilder.setNegativeButton(R.string.adBlockSubscribeDialogNegativeButton, new NoOpClickListener());

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new SubscribeDialogShowListener(dialog, existingTitle, existingUrl, activity, nameInput, nameInputLayout, urlInput, urlInputLayout));

        return dialog;
    }
}
