/*
 * Preference click handler that opens the filter management screen through IntentHelper, using the
 * fragment's activity, and returns true to mark the click as handled.
 */
package valnonix.apps.vd.activity.adblock;

import android.preference.Preference;

import valnonix.apps.vd.util.IntentHelper;

final class FilterManageOpenListener implements Preference.OnPreferenceClickListener
{
	final AdBlockSettingsActivity.AdBlockSettingsFragment fragment;

	FilterManageOpenListener(AdBlockSettingsActivity.AdBlockSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		IntentHelper.openAdBlockFilters(fragment.getActivity());
		return true;
	}
}
