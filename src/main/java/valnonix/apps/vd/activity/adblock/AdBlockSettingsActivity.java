/*
 * Ad block settings screen: the activity receives a page URL in its extras, passes it on to a
 * PreferenceFragment as arguments, and listens for preference changes. Turning ad blocking or
 * miner blocking on or off refreshes the matching filters if they are stale. Turning miner
 * blocking off without a purchase brings up a warning dialog. The fragment wires three preferences
 * to listeners that open the whitelist, open filter management, or request a filter list update.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.settings.SettingsHelper;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlockFilterList;
import valnonix.apps.vd.adddownload.AddDownloadDialogs;
import valnonix.apps.vd.adddownload.PurchaseChecker;
import valnonix.apps.vd.settings.Prefs;
import valnonix.apps.vd.util.NetworkUtils;

public class AdBlockSettingsActivity extends AppCompatActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Builds the launch intent and packs the URL through UrlArgs, so onCreate can read it back
	 * with UrlArgs.getUrl.
	 */
	public static Intent createIntent(Context context, String url)
	{
		Intent intent = new Intent(context, AdBlockSettingsActivity.class);
		intent.putExtras(UrlArgs.toBundle(url));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PreferenceFragment settingsFragment = new AdBlockSettingsFragment();
		// Repacks the URL from the intent into the fragment's arguments, where
		// WhiteListOpenListener later reads it.
		settingsFragment.setArguments(UrlArgs.toBundle(UrlArgs.getUrl(getIntent().getExtras())));
		SettingsHelper.setUpWithFragment(this, R.layout.adblock_settings_activity, settingsFragment);
		// Registering here makes onSharedPreferenceChanged fire for the preference edits the user
		// makes on this screen.
		SettingsHelper.registerPreferenceListener(this);
		// A warning lost with the old screen (the phone turned) shows again until its OK.
		if (!Prefs.getBoolean("minerBlockEnable", true) && !PurchaseChecker.isPurchased())
			AddDownloadDialogs.createMinerBlockDisableWarningDialog(this, new MinerBlockDialogListener(this)).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// SettingsHelper handles the home item; any other item falls through to the default
		// handling.
		boolean handled = SettingsHelper.handleHomeItem(this, item);
		if (handled)
			return handled;
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if (key.equals("adBlockEnable"))
		{
			(new AdBlockFilterList()).refreshFiltersIfStale();
		} else if (key.equals("minerBlockEnable"))
		{
			(new AdBlockController()).refreshFiltersIfStale();
			// A finishing activity gets no dialog.
			if (isFinishing())
				return;
			// Activity.isDestroyed exists only from API 17, so older versions skip that check; the
			// dialog shows only when miner blocking is now off (its default is on) and no purchase
			// is recorded.
			if ((Build.VERSION.SDK_INT < 17 || !isDestroyed()) && !Prefs.getBoolean("minerBlockEnable", true) && !PurchaseChecker.isPurchased())
			{
				MinerBlockDialogListener dialogListener = new MinerBlockDialogListener(this);
				AddDownloadDialogs.createMinerBlockDisableWarningDialog(this, dialogListener).show();
			}
		}
	}

	public static class AdBlockSettingsFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// The preferences must be inflated first, or findPreference cannot return the three
			// entries looked up below.
			addPreferencesFromResource(R.xml.adblock_settings);
			Preference filterListUpdatePreference = findPreference("adBlockFilterListUpdate");
			filterListUpdatePreference.setOnPreferenceClickListener(new FilterListUpdateClickListener(this));
			Preference whiteListPreference = findPreference("adBlockWhiteList");
			whiteListPreference.setOnPreferenceClickListener(new WhiteListOpenListener(this));
			Preference filterListManagePreference = findPreference("adBlockFilterListManage");
			filterListManagePreference.setOnPreferenceClickListener(new FilterManageOpenListener(this));
		}

		// Schedules a filter list update, or tells the user there is no connection.
		static void requestFilterListUpdate(AdBlockSettingsFragment fragment)
		{
			// With no connection, nothing is scheduled and the user gets only a long toast.
			if (!NetworkUtils.isAnyConnected())
			{
				Toast.makeText(fragment.getActivity(), R.string.adBlockFilterListManualUpdateNoConnectionMsg, Toast.LENGTH_LONG).show();
				return;
			}
			(new AdBlockFilterList()).scheduleUpdate();
			(new AdBlockController()).refreshFiltersInBackground();
			// This confirmation comes after the list update is scheduled and the filter refresh is
			// started.
			Toast.makeText(fragment.getActivity(), R.string.adBlockFilterListManualUpdateScheduledUpdateMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
