/*
 * Records a URL saved to a file path, with an optional alias and a lifetime counted in seconds
 * since the epoch. touch stamps the save time, and isExpired compares the save time plus the
 * maximum age against the current clock. Entries compare equal by key alone.
 */
package valnonix.apps.vd.models;

import valnonix.apps.vd.filestore.UrlHelper;
import valnonix.apps.vd.util.NullSafe;

public final class TimedEntry {
    private long key = -1;
    private String url;
    private String alias;
    private String path;
    private long savedAt;
    private long maxAge;

    public TimedEntry(String url, String path) {
        this(-1, url, "", path);
    }

    public TimedEntry(long key, String url, String alias, String path) {
        // Starts with savedAt 0 and a maximum age of 4 * 86400 = 345600 seconds, four days. Until
        // touch is called, such an entry already counts as expired.
        this(key, url, alias, path, 0, 4 * 86400);
    }

    public TimedEntry(long key, String url, String alias, String path, long savedAt, long maxAge) {
        this.key = key;
        this.url = url;
        this.alias = alias;
        this.path = path;
        this.savedAt = savedAt;
        this.maxAge = maxAge;
    }


    public final long getKey() {
        return key;
    }

    public final void setKey(long key) {
        this.key = key;
    }

    public final String getUrl() {
        return url;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final long getSavedAt() {
        return savedAt;
    }

    public final void touch() {
        this.savedAt = System.currentTimeMillis() / 1000;
    }

    public final long getMaxAge() {
        return maxAge;
    }

    public final void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * An alias counts only when it is non-null and non-empty; the two-argument constructor sets it
     * to the empty string.
     */
    public final boolean hasAlias() {
        return (alias != null && !alias.isEmpty());
    }

    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Example: savedAt 1000 and maxAge 345600 give an expiry at 346600 seconds. Because the test
     * is <=, the entry is expired from that second on.
     */
    public final boolean isExpired() {
        return (savedAt + maxAge) <= System.currentTimeMillis() / 1000;
    }

    public final boolean isSupportedUrl() {
        return new UrlHelper().isSupportedUrl(url);
    }

    public final String extractTitle() {
        return new UrlHelper().extractTitle(url);
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimedEntry that = (TimedEntry) o;
        return NullSafe.equalsNullSafe(this.key, that.key);
    }

    @Override
    public final int hashCode() {
        return (int) key;
    }
}
