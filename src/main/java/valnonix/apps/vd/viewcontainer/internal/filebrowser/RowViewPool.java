package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.view.View;

import java.util.List;

/**
 * A pool of file list row views, handed back by discarded lists and reused by new ones.
 */
public interface RowViewPool {

    void setItems(List<View> views);

    void claimView(View view);

    View getView();

}
