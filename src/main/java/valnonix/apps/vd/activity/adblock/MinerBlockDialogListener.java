package valnonix.apps.vd.activity.adblock;

import android.content.DialogInterface;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

import valnonix.apps.vd.R;

/**
 * OK on the warning that miner blocking stays on without a purchase: switches it back on.
 */
final class MinerBlockDialogListener implements DialogInterface.OnClickListener
{
	final AdBlockSettingsActivity activity;

	MinerBlockDialogListener(AdBlockSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Checking the preference also stores it, and the activity hears of the change.
		PreferenceFragment fragment = (PreferenceFragment)activity.getFragmentManager().findFragmentById(R.id.settingsContentFrame);
		((TwoStatePreference)fragment.findPreference("minerBlockEnable")).setChecked(true);
	}
}
