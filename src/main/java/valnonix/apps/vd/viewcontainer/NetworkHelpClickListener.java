/*
 * Click handler for the network-not-allowed and low-battery messages; it opens settings through
 * IntentHelper with the message's context.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.View;

import valnonix.apps.vd.util.IntentHelper;

final class NetworkHelpClickListener implements View.OnClickListener {

    final ConnectionStatusMessage message;

    NetworkHelpClickListener(ConnectionStatusMessage message) {
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        IntentHelper.openSettings(message.context);
    }

}
