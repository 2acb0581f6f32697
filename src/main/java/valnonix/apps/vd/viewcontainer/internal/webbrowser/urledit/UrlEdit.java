package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The URL field in the toolbar. The text watchers react to typing only: setUrl, called on every
 * page start, leaves them out so the suggestion list does not open.
 */
public class UrlEdit extends AppCompatEditText {
    private List<TextWatcher> watchers;

    public UrlEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // The superclass constructor may add watchers before the list exists.
        if (watchers == null) {
            watchers = new ArrayList<TextWatcher>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) {
            // ArrayList.remove drops only the first equal entry, so a watcher added twice stays
            // listed once.
            watchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void setUrl(String url) {
        // The list is null until the first watcher is added; then nothing is detached.
        List<TextWatcher> detached = watchers != null ? new ArrayList<TextWatcher>(watchers) : new ArrayList<TextWatcher>();
        for (TextWatcher watcher : detached) {
            // Through super, so the list keeps the watchers for re-adding.
            super.removeTextChangedListener(watcher);
        }
        setText(url);
        for (TextWatcher watcher : detached) {
            // Re-added through super, so the list gets no duplicates and keeps its order.
            super.addTextChangedListener(watcher);
        }
    }
}
