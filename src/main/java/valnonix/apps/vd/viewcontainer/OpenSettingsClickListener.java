/*
 * Click handler for the no-connection message; it launches the system settings screen with an
 * ACTION_SETTINGS intent from the message's context.
 */
package valnonix.apps.vd.viewcontainer;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {

    final ConnectionStatusMessage message;

    OpenSettingsClickListener(ConnectionStatusMessage message) {
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        message.context.startActivity(intent);

    }

}
