/*
 * Front end for request blocking. The constructor wires one filter repository and one
 * MinerBlockToggle into a RequestBlocker, and the isBlocked checks delegate to that engine. The
 * refresh methods start a new FilterUpdater only while the toggle reports enabled.
 */
package valnonix.apps.vd.adblock;

import android.webkit.WebResourceRequest;

import valnonix.apps.vd.blocking.FilterUpdater;
import valnonix.apps.vd.blocking.RequestBlocker;
import valnonix.apps.vd.adblock.blocking.filter.FeatureToggle;
import valnonix.apps.vd.adblock.blocking.filter.FilterIndex;
import valnonix.apps.vd.adblock.blocking.repository.FilterRepository;

public class AdBlockController {
    /**
     * Passed unchanged as the first RequestBlocker argument.
     */
    private static final String TAG = "l";
    private FilterRepository filterRepository;
    private RequestBlocker engine;
    private FeatureToggle blockToggle;

    public final void refreshFilters() {
        if (blockToggle.isEnabled()) {
            new FilterUpdater().update();
        }

    }

    /**
     * The toggle is checked first, so isStale is not consulted while blocking is off.
     */
    public final void refreshFiltersIfStale() {
        if (blockToggle.isEnabled() && filterRepository.isStale()) {
            new FilterUpdater().update();
        }

    }

    public final void refreshFiltersInBackground() {
        if (blockToggle.isEnabled()) {
            new FilterUpdater().updateInBackground();
        }

    }

    public final boolean isBlocked(String url, String baseUrl) {
        return engine.shouldBlockUrl(url, baseUrl);
    }

    public final boolean isRequestBlocked(WebResourceRequest request, String baseUrl) {
        return engine.shouldBlockRequest(request, baseUrl);
    }

    /**
     * The engine gets the same repository and toggle instances, so its checks and the refresh
     * gating see one shared state.
     */
    public AdBlockController() {
        filterRepository = FilterRepository.getInstance();
        blockToggle = new MinerBlockToggle((byte) 0);
        engine = new RequestBlocker(TAG, filterRepository, new DefaultSubscriptionProvider(), new FilterIndex(), blockToggle);
    }
}
