/*
 * Clears the error on a TextInputLayout as soon as the user edits its text, so a message from an
 * earlier validation disappears once the input changes.
 */
package valnonix.apps.vd.input;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

public final class ErrorClearingTextWatcher implements TextWatcher {

    private TextInputLayout inputLayout;

    public ErrorClearingTextWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every text change; the null clears the message and disabling also turns off the
        // layout's error area.
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
