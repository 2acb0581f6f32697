package valnonix.apps.vd.activity.adblock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.models.TimedEntry;

/**
 * The subscribed filter lists, each checked while its rules are in use. Toggles are only
 * collected here; the activity applies them when it stops.
 */
public final class ActiveFilterAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
{
	private Activity activity;
	private List entries;
	private List activeNames;
	private Set changedEntries = new HashSet();

	public ActiveFilterAdapter(Activity activity)
	{
		this.activity = activity;
		entries = AppRepositories.getSettingsStore().getEntries();
		activeNames = FilterCache.getInstance().getListNames();
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
			view = activity.getLayoutInflater().inflate(R.layout.adblock_settings_for_filters_item, parent, false);
		TimedEntry entry = (TimedEntry)getItem(position);
		CheckBox checkBox = (CheckBox)view;
		// The listener is detached while the recycled row is filled, so filling it is no toggle.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(entry.extractTitle() + "\n" + entry.getPath());
		checkBox.setChecked(activeNames.contains(entry.getPath()) != changedEntries.contains(entry));
		checkBox.setTag(entry);
		checkBox.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked)
	{
		// Toggling a list twice leaves it unchanged.
		Object entry = checkBox.getTag();
		if (!changedEntries.remove(entry))
			changedEntries.add(entry);
	}

	@Override
	public final int getCount()
	{
		return entries.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return entries.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	public final List getChangedFilters()
	{
		return new ArrayList(changedEntries);
	}
}
