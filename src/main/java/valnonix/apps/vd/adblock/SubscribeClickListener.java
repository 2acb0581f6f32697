/*
 * Handles the subscribe dialog's positive button. It reads both fields through the show listener's
 * references and saves the subscription only when both yield text.
 */
package valnonix.apps.vd.adblock;

import android.content.DialogInterface;
import android.view.View;

import valnonix.apps.vd.R;
import valnonix.apps.vd.input.TextInputHelper;

final class SubscribeClickListener implements View.OnClickListener {
    final SubscribeDialogShowListener parent;
    final DialogInterface dialog;

    SubscribeClickListener(SubscribeDialogShowListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Both fields are read before the check, so an empty name and an empty address each show
        // their own error at once.
        final String newName = TextInputHelper.getTextOrShowError(parent.activity, parent.nameInput, parent.nameLayout, R.string.adBlockSubscribeDialogNoNameMsg);
        final String location = TextInputHelper.getTextOrShowError(parent.activity, parent.urlInput, parent.urlLayout, R.string.adBlockSubscribeDialogNoAddressMsg);
        if (newName != null && location != null) {
            // existingTitle and existingUrl must be non-null here; when both are non-empty, that
            // pair is added before the new one.
            if (!parent.existingTitle.isEmpty() && !parent.existingUrl.isEmpty()) {
                new AdBlockFilterList();
                AdBlockFilterList.addSubscription(parent.existingTitle, parent.existingUrl);
            }
            new AdBlockFilterList();
            AdBlockFilterList.addSubscription(newName, location);
            // Dismissing only on success keeps the dialog open after a failed read.
            dialog.dismiss();
        }
    }
}
