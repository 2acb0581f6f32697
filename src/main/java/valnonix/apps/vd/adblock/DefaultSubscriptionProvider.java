/*
 * Supplies an empty subscription list. The list is static, so every instance returns the same
 * mutable object and a change to it shows through all of them.
 */
package valnonix.apps.vd.adblock;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.adblock.blocking.filter.SubscriptionListProvider;

final class DefaultSubscriptionProvider extends SubscriptionListProvider {
    private static List subscriptions = new ArrayList();

    DefaultSubscriptionProvider() {}

    @Override
    public final List getSubscriptions() {
        return subscriptions;
    }
}
