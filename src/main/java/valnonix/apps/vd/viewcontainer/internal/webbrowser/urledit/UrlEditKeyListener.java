/*
 * Turns an Enter press in a URL text field into a notification. On Enter key-down it reads the
 * field's text, passes it to every registered UrlEditListener in the order they were added, hides
 * the keyboard and consumes the event, while all other keys are left to the default handling.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.util.KeyboardUtils;

public final class UrlEditKeyListener implements View.OnKeyListener
{
    private List<UrlEditListener> listeners = new ArrayList<>();

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_ENTER:
                {
                    // The cast requires this listener to be attached to an EditText, and any other
                    // view throws ClassCastException.
                    String url = ((EditText)v).getText().toString();
                    for (UrlEditListener listener : listeners)
                    {
                        listener.onUrlEntered(url);
                    }
                    KeyboardUtils.hide(v);
                    return true;
                }
            }
        }

        return false;
    }

    public final void addListener(UrlEditListener listener)
    {
        listeners.add(listener);
    }
}
