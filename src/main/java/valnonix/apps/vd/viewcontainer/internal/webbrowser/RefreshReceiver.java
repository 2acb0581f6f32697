/*
 * Receives the page-refresh broadcast that the container registers in onCreate, and passes the
 * host-name parameter from the intent extras to the tab manager's matching reload.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
    final WebBrowserContainer owner;

    RefreshReceiver(WebBrowserContainer ctr) {
        owner = ctr;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("webBrowserRefreshPageCommand")) {
            // An intent with no extras, or extras without the parameter, passes an empty host
            // name.
            owner.tabManager.reloadMatchingUrl(intent.getExtras() != null ? intent.getExtras().getString("webBrowserRefreshPageCommandHostNameParam", "") : "");
        }
    }
}
