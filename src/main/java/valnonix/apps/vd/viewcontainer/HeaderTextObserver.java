/*
 * Sets a list's header text and the container's empty-message header to the adapter's current path
 * each time that adapter reports a change.
 */
package valnonix.apps.vd.viewcontainer;

import android.database.DataSetObserver;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import valnonix.apps.vd.viewcontainer.internal.filebrowser.FileBrowserAdapter;

final class HeaderTextObserver extends DataSetObserver {
    final FileViewContainer owner;
    private TextView header;
    /**
     * The adapter is held only weakly; once it has been collected, onChanged does nothing.
     */
    private WeakReference adapterRef;

    public HeaderTextObserver(FileViewContainer container, FileBrowserAdapter adapter, TextView header) {
        owner = container;

        this.header = header;
        adapterRef = new WeakReference(adapter);
    }

    @Override
    public final void onChanged() {
        // Read once, so a collection between the check and the use cannot clear it.
        FileBrowserAdapter adapter = (FileBrowserAdapter) adapterRef.get();
        if (adapter != null) {
            header.setText(adapter.getCurrentPath());
            // emptyMsgHeader is shared by all lists, so a change reported by any registered
            // adapter, even one on a hidden list, rewrites it.
            owner.emptyMsgHeader.setText(adapter.getCurrentPath());
        }
    }
}
