/*
 * Screen listing filter lists through ActiveFilterAdapter, with an empty view shown when there are
 * none. Edits stay in the adapter while the screen is open. onStop collects the changed filters
 * and hands them to AdBlockFilterList in a single updateFilters call.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.settings.SettingsHelper;
import valnonix.apps.vd.adblock.AdBlockFilterList;

public class AdBlockSettingsForFiltersActivity extends AppCompatActivity
{
	/**
	 * Created in onCreate and read in onStop, so it holds the edits for the whole life of the
	 * activity.
	 */
	private ActiveFilterAdapter filterAdapter;

	public static Intent createIntent(Context context)
	{
		return new Intent(context, AdBlockSettingsForFiltersActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsHelper.setUp(this, R.layout.adblock_settings_for_filters_activity);
		filterAdapter = new ActiveFilterAdapter(this);
		ListView filterList = (ListView)findViewById(R.id.activeFilterList);
		filterList.setAdapter(filterAdapter);
		filterList.setEmptyView(findViewById(R.id.activeFilterListEmptyView));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		List filters = filterAdapter.getChangedFilters();
		// Skips the update when nothing changed, for example when the user opens and leaves the
		// screen without toggling anything.
		if (filters.size() > 0)
			(new AdBlockFilterList()).updateFilters(filters);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = SettingsHelper.handleHomeItem(this, item);
		if (handled)
			return handled;
		return super.onOptionsItemSelected(item);
	}
}
