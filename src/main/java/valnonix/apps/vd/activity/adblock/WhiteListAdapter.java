/*
 * List adapter over the stored whitelist hostnames. It keeps two lists: savedHosts, read once at
 * construction, and hosts, replaced on each reload. Comparing the two yields the hosts changed
 * since the screen opened. Rows reuse views through a holder, and each remove button carries its
 * host string as a tag for the shared RemoveHostClickListener.
 */
package valnonix.apps.vd.activity.adblock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.R;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.util.SetUtils;

public final class WhiteListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private RemoveHostClickListener removeListener = new RemoveHostClickListener(this);
	private List savedHosts;
	private List hosts;

	public WhiteListAdapter(LayoutInflater inflater)
	{
		this.inflater = inflater;
		savedHosts = AppRepositories.getWhiteList().getHostnames();
		// Both fields start as the same list, so getChangedHosts stays empty until reload assigns
		// a fresh list.
		hosts = savedHosts;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			// Inflated only for a new row; recycled rows only get their text and tag rebound.
			view = inflater.inflate(R.layout.adblock_settings_for_whitelist_item, null);
			HostViewHolder holder = new HostViewHolder();
			holder.hostname = (TextView)view.findViewById(R.id.hostname);
			holder.removeButton = (ImageButton)view.findViewById(R.id.removeButton);
			holder.removeButton.setOnClickListener(removeListener);
			view.setTag(holder);
		}
		String host = getHost(position);
		HostViewHolder holder = (HostViewHolder)view.getTag();
		holder.hostname.setText(host);
		// The tag tells the shared remove listener which host this row shows.
		holder.removeButton.setTag(host);
		return view;
	}

	@Override
	public final int getCount()
	{
		return hosts.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return getHost(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// Positions serve as ids, so they shift when hosts before them are removed.
		return position;
	}

	private String getHost(int position)
	{
		return (String)hosts.get(position);
	}

	// Hosts added or removed since the adapter was created.
	public final List getChangedHosts()
	{
		Set<String> oldSet = new HashSet<>(savedHosts);
		Set<String> newSet = new HashSet<>(hosts);
		// Old {a, b} and new {b, c} give removed {a} and added {c}, so the result is a and c in
		// set order.
		Set<String> removedHosts = SetUtils.difference(oldSet, newSet);
		Set<String> addedHosts = SetUtils.difference(newSet, oldSet);
		Set<String> diff = SetUtils.union(removedHosts, addedHosts);
		return new ArrayList<>(diff);
	}

	public final void reload()
	{
		hosts = AppRepositories.getWhiteList().getHostnames();
		// Without this call the ListView keeps showing the old rows and count.
		notifyDataSetChanged();
	}
}
