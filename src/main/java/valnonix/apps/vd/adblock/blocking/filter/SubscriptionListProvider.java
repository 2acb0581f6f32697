package valnonix.apps.vd.adblock.blocking.filter;

import java.util.List;

/**
 * Source of the hosts a RequestBlocker lets through whatever the rules say, in the form
 * HostNormalizer.stripWwwPrefixes gives.
 */
public abstract class SubscriptionListProvider {
    public abstract List getSubscriptions();
}
