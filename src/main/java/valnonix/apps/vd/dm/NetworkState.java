/*
 * Keeps the Wi-Fi and mobile connection flags from the last refresh so a later call can tell
 * whether either link has been lost since then.
 */
package valnonix.apps.vd.dm;

import valnonix.apps.vd.util.NetworkUtils;

final class NetworkState {

    private boolean wifiConnected;// признак вай-фай

    private boolean mobileConnected;// признак мобильной сети

    public NetworkState() {
        this.refreshState();
    }

    public void refreshState() {//обновили состояние интернета
        this.wifiConnected = NetworkUtils.isWifiConnected();
        this.mobileConnected = NetworkUtils.isMobileConnected();
    }

    /**
     * Only a loss counts: a link that was down and is now up gives false, while Wi-Fi true at
     * refresh and false now gives true.
     */
    public boolean hasConnectionDropped() {
        boolean wifiDropped = wifiConnected && !NetworkUtils.isWifiConnected();
        boolean changed = wifiDropped ||
                (mobileConnected && !NetworkUtils.isMobileConnected());
        return changed;
    }
}
