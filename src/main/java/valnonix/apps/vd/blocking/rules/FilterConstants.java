package valnonix.apps.vd.blocking.rules;

import java.util.Collections;
import java.util.List;

/**
 * Shared defaults of the rule model.
 */
public final class FilterConstants {
    /**
     * Read-only empty list that rules without domain limits share.
     */
    public static final List EMPTY_LIST = Collections.EMPTY_LIST;
}
