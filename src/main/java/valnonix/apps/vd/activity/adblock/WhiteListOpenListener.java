/*
 * Preference click handler that opens the whitelist screen for the URL kept in the fragment's
 * arguments, the same URL AdBlockSettingsActivity put there, and returns true to mark the click as
 * handled.
 */
package valnonix.apps.vd.activity.adblock;

import android.preference.Preference;

import valnonix.apps.vd.util.IntentHelper;

final class WhiteListOpenListener implements Preference.OnPreferenceClickListener
{
	final AdBlockSettingsActivity.AdBlockSettingsFragment fragment;

	WhiteListOpenListener(AdBlockSettingsActivity.AdBlockSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		IntentHelper.openAdBlockWhiteList(fragment.getActivity(), UrlArgs.getUrl(fragment.getArguments()));
		return true;
	}
}
