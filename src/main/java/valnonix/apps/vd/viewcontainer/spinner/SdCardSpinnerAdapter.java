/*
 * Lists the storage roots as spinner entries, each labelled by the last segment of its path. It
 * keeps the selected index, which decides both which drop-down icon is highlighted and which path
 * getSelectedPath returns. The owning delegate and the item listener set that index whenever the
 * selection changes.
 */
package valnonix.apps.vd.viewcontainer.spinner;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.StorageCompat;

public final class SdCardSpinnerAdapter extends BaseSpinnerAdapter {
    private int selectedIndex;
    /**
     * Runs parallel to items: position i in both lists refers to the same storage root, read once
     * in this constructor.
     */
    private List paths;

    public SdCardSpinnerAdapter(Context context, int selectedIndex) {
        super(context);
        this.selectedIndex = selectedIndex;
        this.paths = StorageCompat.getStorageRoots();
        this.items = new ArrayList(this.paths.size());

        for (String path : (List<String>) this.paths) {
            String segment = FileUtils.getFileName(path);
            // An empty segment is shown as the separator instead of as a blank entry.
            if (segment.length() == 0) {
                segment = FileUtils.FILE_SEPARATOR;
            }

            this.items.add(segment);
        }
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.sdcard_list_dropdown_item, parent, false);
        } else {
            view = convertView;
        }

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(this.getItemAt(position));
        // Secondary roots get the SD card icon, others the phone icon.
        Drawable icon = DrawableCompat.wrap(AppCompatResources.getDrawable(this.context,
                StorageCompat.isSecondaryStorage((String) this.paths.get(position)) ? R.drawable.ic_spinner_sd_card : R.drawable.ic_spinner_phone));
        // mutate keeps this tint from reaching other users of the same drawable resource.
        icon.mutate();
        // Only the row at selectedIndex gets the accent tint; for example, with index 1 selected,
        // row 1 is accent and rows 0 and 2 get the popup tint.
        DrawableCompat.setTint(icon, this.context.getResources().getColor(position == this.selectedIndex ? R.color.accentColor : R.color.popupIconColorTint));
        DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_IN);
        title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return view;
    }

    @Override
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public final String getSelectedPath() {
        // Relies on selectedIndex being a valid position in paths, as the delegate sets it.
        return (String) this.paths.get(this.selectedIndex);
    }
}
