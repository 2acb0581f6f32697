package valnonix.apps.vd.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers. The delayed forms wait until a dialog or view that is just being shown or
 * closed has settled.
 */
public final class KeyboardUtils {
    /**
     * Wait time before the keyboard is shown or hidden, in milliseconds.
     */
    private static final long DELAY_MS = 200;

    private KeyboardUtils() {}

    public static void hide(View view) {
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideWithDelay(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(view);
            }
        }, DELAY_MS);
    }

    /**
     * Focuses the view and shows the keyboard for it.
     */
    public static void showWithDelay(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view takes focus first, as showSoftInput acts only on a focused view.
                view.requestFocus();
                // SHOW_IMPLICIT asks without forcing, so the system may decline.
                getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, DELAY_MS);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
