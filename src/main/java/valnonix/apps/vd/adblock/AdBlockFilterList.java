package valnonix.apps.vd.adblock;

import android.webkit.WebResourceRequest;

import java.util.List;

import valnonix.apps.vd.adblock.blocking.cache.FilterCache;
import valnonix.apps.vd.adblock.blocking.filter.FeatureToggle;
import valnonix.apps.vd.adblock.blocking.filter.FilterIndex;
import valnonix.apps.vd.adblock.blocking.filter.SubscriptionListProvider;
import valnonix.apps.vd.blocking.FilterManager;
import valnonix.apps.vd.blocking.RequestBlocker;
import valnonix.apps.vd.db.AppRepositories;

/**
 * The ad blocker as the browser and the settings screens see it: the subscribed lists of
 * FilterCache and the host whitelist, behind the adBlockEnable preference. AdBlockController is
 * its miner-block twin.
 */
public class AdBlockFilterList {
    private static final String TAG = "AdBlockFilterList";
    private FilterManager filterManager;
    private RequestBlocker engine;
    private FeatureToggle blockToggle;

    public AdBlockFilterList() {
        filterManager = FilterManager.getInstance();
        blockToggle = new AdBlockToggle();
        engine = new RequestBlocker(TAG, FilterCache.getInstance(), new WhiteListProvider(), new FilterIndex(), blockToggle);
    }

    public static void addSubscription(String title, String url) {
        FilterManager.getInstance().addSubscription(title, url);
    }

    public final void refreshFiltersIfStale() {
        // The update reuses the cache only when it holds the subscribed lists.
        if (blockToggle.isEnabled()) {
            filterManager.update();
        }
    }

    /**
     * Downloads every subscribed list now, whatever its age and the update policy.
     */
    public final void scheduleUpdate() {
        filterManager.updateAll();
    }

    /**
     * Applies the list toggles of the lists screen.
     */
    public final void updateFilters(List changedFilters) {
        filterManager.updateFilters(changedFilters);
    }

    public final List getSelectors(String url) {
        return engine.getCosmeticSelectors(url);
    }

    public final List getExceptionSelectors(String url) {
        return engine.getStyleSelectors(url);
    }

    public final boolean isWhitelisted(String url) {
        return engine.isWhitelisted(url);
    }

    public final boolean isBlocked(String url, String pageUrl) {
        return engine.shouldBlockUrl(url, pageUrl);
    }

    public final boolean isBlocked(WebResourceRequest request, String pageUrl) {
        return engine.shouldBlockRequest(request, pageUrl);
    }

    public final boolean isPopupBlocked(String url, String pageUrl) {
        return engine.shouldBlockPopup(url, pageUrl);
    }

    /**
     * The whitelisted hosts, www-style prefixes stripped as RequestBlocker compares them.
     */
    static final class WhiteListProvider extends SubscriptionListProvider {
        @Override
        public final List getSubscriptions() {
            return AppRepositories.getWhiteList().getNormalizedHostnames();
        }
    }
}
