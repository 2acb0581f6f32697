package valnonix.apps.vd.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Both methods return a new set and leave their arguments as they are.
 */
public final class SetUtils {

    private SetUtils() {}

    /**
     * The elements of a that are not in b.
     */
    public static <T> Set<T> difference(Set<T> a, Set<T> b) {
        // A HashSet copy, so the order of a is not kept.
        Set<T> result = new HashSet<T>(a);
        result.removeAll(b);
        return result;
    }

    public static <T> Set<T> union(Set<T> a, Set<T> b) {
        // A duplicate in both sets shows up once.
        Set<T> result = new HashSet<T>(a);
        result.addAll(b);
        return result;
    }
}
