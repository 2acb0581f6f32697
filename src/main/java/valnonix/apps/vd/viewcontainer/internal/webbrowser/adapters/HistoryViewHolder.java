/*
 * Caches a history row's views; stored as the row's tag.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class HistoryViewHolder {
    public TextView title;
    public TextView url;
    public ImageView icon;
}
