/*
 * Holds up to 25 file-row views, filled from rows reclaimed from discarded lists or handed back
 * one at a time, and gives them out last-in, first-out.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.viewcontainer.internal.filebrowser.RowViewPool;

final class ViewRecycler implements RowViewPool {
    private List pool = new ArrayList(25);

    @Override
    public final void claimView(View view) {
        if (pool.size() < 25) {
            addToPool(view);
        }
    }

    @Override
    public final void setItems(List items) {
        // Takes items from the end of the caller's list, removing each one even if addToPool
        // rejects it, until the pool holds 25 or the list is empty. For example, with 20 pooled
        // and 10 given, the last 5 are moved if all are rows, and 5 stay in the list.
        while (pool.size() < 25 && items.isEmpty() != true) {
            addToPool((View) items.remove(items.size() - 1));
        }
    }

    @Override
    public final View getView() {
        if (pool.isEmpty()) {
            return null;
        } else {
            return (View) pool.remove(pool.size() - 1);
        }
    }

    private void addToPool(View pooledView) {
        // Keeps a view only if it holds a fileListItem and is not already pooled. Its tag and
        // thumbnail are cleared so a reused row shows no stale data.
        if (pooledView.findViewById(R.id.fileListItem) != null && !pool.contains(pooledView)) {
            pooledView.setTag(null);
            ImageView image = (ImageView) pooledView.findViewById(R.id.fileTypeImage);
            image.setImageDrawable(null);
            pool.add(pooledView);
        }
    }
}
