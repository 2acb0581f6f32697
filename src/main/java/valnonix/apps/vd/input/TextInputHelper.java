/*
 * Reads an EditText for form validation: empty text sets the given string resource as the layout's
 * error and returns null, otherwise the text is returned.
 */
package valnonix.apps.vd.input;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public final class TextInputHelper {

    public static String getTextOrShowError(Context context, EditText editText, TextInputLayout inputLayout, int resMessage) {
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            inputLayout.setError(context.getString(resMessage));
            return null;
        }
        return text;
    }

}
