/*
 * Shows one placeholder label, taken from a string resource, in both the collapsed view and the
 * drop-down view. It holds no paths, so setSelectedIndex ignores its argument and getSelectedPath
 * always returns an empty string.
 */
package valnonix.apps.vd.viewcontainer.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import valnonix.apps.vd.R;

public final class LoadingSpinnerAdapter extends BaseSpinnerAdapter {
    public LoadingSpinnerAdapter(Context context) {
        super(context);
        // The fixed one-element list makes getCount return 1, so position is always 0 here.
        this.items = Arrays.asList(new String[]{context.getString(R.string.fileViewContainerSdCardNavListInitializing)});
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.sdcard_list_dropdown_loading_item, parent, false);
        } else {
            view = convertView;
        }

        View title = view.findViewById(R.id.title);
        ((TextView) title).setText(this.getItemAt(position));
        return view;
    }

    @Override
    public final void setSelectedIndex(int index) {
    }

    @Override
    public final String getSelectedPath() {
        return "";
    }
}
