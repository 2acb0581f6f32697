package valnonix.apps.vd.activity.adblock;

import android.preference.Preference;

final class FilterListUpdateClickListener implements Preference.OnPreferenceClickListener
{
	final AdBlockSettingsActivity.AdBlockSettingsFragment fragment;

	FilterListUpdateClickListener(AdBlockSettingsActivity.AdBlockSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		AdBlockSettingsActivity.AdBlockSettingsFragment.requestFilterListUpdate(fragment);
		return true;
	}
}
