/*
 * Null-tolerant equals and hashCode: two nulls are equal, and null hashes to 0.
 */
package valnonix.apps.vd.util;

public final class NullSafe {

    private NullSafe() {}

    public static boolean equalsNullSafe(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCodeNullSafe(Object o) {
        return o == null ? 0 : o.hashCode();
    }
}
