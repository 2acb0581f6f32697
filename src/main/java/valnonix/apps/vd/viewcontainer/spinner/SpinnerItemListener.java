/*
 * Passes spinner picks to the owning SdCardSpinnerDelegate. A position that differs from the
 * stored index updates both indexes and navigates to that root's path.
 */
package valnonix.apps.vd.viewcontainer.spinner;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    final SdCardSpinnerDelegate owner;

    SpinnerItemListener(SdCardSpinnerDelegate delegate) {
        this.owner = delegate;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Equal positions, including callbacks caused by the delegate's own setSelection, are
        // ignored, so navigation never loops back.
        if (position != this.owner.selectedIndex) {
            this.owner.selectedIndex = position;
            this.owner.getSelection().setSelectedIndex(position);
            this.owner.listener.navigate(this.owner.getSelection().getSelectedPath());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
