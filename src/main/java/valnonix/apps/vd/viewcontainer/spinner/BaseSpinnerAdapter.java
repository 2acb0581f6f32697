/*
 * Shows a list of string labels in a spinner. Subclasses fill the protected items list, and this
 * class supplies the count, item lookup, ids equal to positions, and the collapsed view that puts
 * the label into a title TextView. The SpinnerSelection methods are left to the subclasses.
 */
package valnonix.apps.vd.viewcontainer.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import valnonix.apps.vd.R;

public abstract class BaseSpinnerAdapter extends BaseAdapter implements SpinnerAdapter, SpinnerSelection {
    /**
     * The subclass constructor must set this, because getCount and getItemAt read it; each element
     * is cast to String.
     */
    protected List items;
    protected Context context;

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    public BaseSpinnerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses the recycled row when one is passed in and inflates a new row only otherwise.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.sdcard_list_item, parent, false);
        } else {
            view = convertView;
        }

        ((TextView) view.findViewById(R.id.title)).setText(this.getItemAt(position));
        return view;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public final String getItemAt(int position) {
        return (String) this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
