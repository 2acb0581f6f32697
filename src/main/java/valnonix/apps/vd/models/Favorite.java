/*
 * Holds a favorite site's title, URL, folder and position. The folder is the URL's host as
 * normalized by HostNormalizer, and the position defaults to -1. Equality and hashing use the URL
 * alone, so title and position can change without changing which favorite an object matches.
 */
package valnonix.apps.vd.models;

import valnonix.apps.vd.util.HostNormalizer;
import valnonix.apps.vd.util.NullSafe;
import valnonix.apps.vd.util.UrlUtils;

public final class Favorite {
    private String title;
    private String url;
    private String folder;
    private int position;


    /**
     * Uses the URL's host as the title, so new Favorite(u) is the same as new
     * Favorite(UrlUtils.getHost(u), u).
     */
    public Favorite(String url) {
        this(UrlUtils.getHost(url), url);
    }

    public Favorite(String title, String url) {
        this(title, url, HostNormalizer.normalizeHost(url), -1);
    }

    public Favorite(String title, String url, int position) {
        this(title, url, HostNormalizer.normalizeHost(url), position);
    }

    private Favorite(String title, String url, String folder, int position) {
        this.title = title;
        this.url = url;
        this.folder = folder;
        this.position = position;
    }


    public final Favorite copy() {
        return new Favorite(title, url, folder, position);
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return url;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final String getFolder() {
        return folder;
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Favorite favorite = (Favorite) o;
        return NullSafe.equalsNullSafe(this.url, favorite.url);
    }

    @Override
    public final int hashCode() {
        // Agrees with equals, which compares only url.
        return url.hashCode();
    }
}
