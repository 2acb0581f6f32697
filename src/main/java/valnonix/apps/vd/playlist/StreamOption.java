/*
 * Holds one selectable stream: its display text and its playlist URL.
 */
package valnonix.apps.vd.playlist;

import valnonix.apps.vd.util.NullSafe;

public final class StreamOption {
    public String description;
    public String url;

    public StreamOption(String description, String url) {
        this.description = description;
        this.url = url;
    }

    @Override
    public final String toString() {
        return "description: " + description + ", url: " + url;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StreamOption option = (StreamOption) o;

        // Both fields are compared null-safely, so two options whose descriptions are both null
        // can still be equal.
        if (!NullSafe.equalsNullSafe(description, option.description))
            return false;

        return NullSafe.equalsNullSafe(url, option.url);
    }

    /**
     * Hashing only the url agrees with equals, since equal options always have equal urls.
     */
    @Override
    public final int hashCode() {
        return NullSafe.hashCodeNullSafe(url);
    }
}
