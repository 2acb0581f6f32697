/*
 * Cancels a row's pending thumbnail load when the list moves the row to its scrap heap; rows
 * without a holder tag are skipped.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.view.View;
import android.widget.AbsListView;

final class RecycleListener implements AbsListView.RecyclerListener {

    @Override
    public void onMovedToScrapHeap(View view) {
        FileItemHolder holder = (FileItemHolder) view.getTag();
        if (holder != null) {
            holder.cancelLoading();
        }
    }

}
