/*
 * Handles the power saving message's button by storing the setting that hides that message and
 * then resetting the message view.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.View;

import valnonix.apps.vd.settings.Settings;

final class PowerSettingsClickListener implements View.OnClickListener {

    final PowerSavingMessage message;

    PowerSettingsClickListener(PowerSavingMessage message) {
        this.message = message;
    }

    @Override
    public final void onClick(View btn) {
        Settings.hidePowerSavingOnMsg();
        message.reset();
    }

}
