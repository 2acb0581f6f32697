/*
 * Value object for one candidate download. It holds the URL, a file name taken from the URL, an
 * optional parsed M3U8 master playlist, a size filled in later, and a recommended flag. The
 * factories choose recommended or other, with or without a playlist, and an item without a
 * playlist counts as direct. equals compares every field while hashCode uses only the URL. Equal
 * items always share a URL, so the two stay consistent. DownloadInfoTask uses equals to decide
 * whether a checked item replaces the one already queued.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.panels;

import com.iheartradio.m3u8.data.MasterPlaylist;
import valnonix.apps.vd.util.NullSafe;
import valnonix.apps.vd.util.UrlUtils;

public final class DownloadItem {
    private String name;
    private String url;
    /**
     * Public so that DownloadFabController can read it directly; null means the item is direct.
     */
    public MasterPlaylist source;
    private long size;
    private boolean recommended;

    private DownloadItem(String url, boolean recommended) {
        this(url, null, recommended);
    }

    private DownloadItem(String url, MasterPlaylist source, boolean recommended) {
        // The name is worked out once, here, from the URL.
        this.name = UrlUtils.resolveFileName(url);
        this.url = url;
        this.source = source;
        // Stays 0 until DownloadInfoTask sets it from a HEAD response.
        this.size = 0L;
        this.recommended = recommended;
    }

    public static DownloadItem createRecommended(String url) {
        return new DownloadItem(url, true);
    }

    public static DownloadItem createRecommended(String url, MasterPlaylist sourceInfo) {
        return new DownloadItem(url, sourceInfo, true);
    }

    public static DownloadItem createOther(String url) {
        return new DownloadItem(url, false);
    }

    public static DownloadItem createOther(String url, MasterPlaylist sourceInfo) {
        return new DownloadItem(url, sourceInfo, false);
    }

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final long getSize() {
        return this.size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    /**
     * Treats 0 and negative values as an unknown size.
     */
    public final boolean hasNoSize() {
        return this.size <= 0;
    }

    public final boolean isDirect() {
        return this.source == null;
    }

    public final boolean hasSource() {
        return this.source != null;
    }

    public final boolean isRecommended() {
        return this.recommended;
    }

    /**
     * Null-safe, so a null URL matches only a null argument.
     */
    public final boolean matchesUrl(String url) {
        return NullSafe.equalsNullSafe(this.url, url);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder;
        // Playlist items show isM3U8 instead of a size, for example "name: a.m3u8, url: u,
        // isRecommended: true, isM3U8".
        if (hasSource()) {
            stringBuilder = new StringBuilder("name: ");
            stringBuilder.append(this.name);
            stringBuilder.append(", url: ");
            stringBuilder.append(this.url);
            stringBuilder.append(", isRecommended: ");
            stringBuilder.append(this.recommended);
            stringBuilder.append(", isM3U8");
        } else {
            stringBuilder = new StringBuilder("name: ");
            stringBuilder.append(this.name);
            stringBuilder.append(", url: ");
            stringBuilder.append(this.url);
            stringBuilder.append(", isRecommended: ");
            stringBuilder.append(this.recommended);
            stringBuilder.append(", size: ");
            stringBuilder.append(this.size);
        }

        return stringBuilder.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The class is final, so this class check works the same as instanceof.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DownloadItem that = (DownloadItem) obj;
        // size and recommended are boxed only to fit NullSafe and are never null.
        return NullSafe.equalsNullSafe(this.name, that.name)
                && NullSafe.equalsNullSafe(this.url, that.url)
                && NullSafe.equalsNullSafe(this.source, that.source)
                && NullSafe.equalsNullSafe(Long.valueOf(this.size), Long.valueOf(that.size))
                && NullSafe.equalsNullSafe(Boolean.valueOf(this.recommended), Boolean.valueOf(that.recommended));
    }

    @Override
    public final int hashCode() {
        return NullSafe.hashCodeNullSafe(this.url);
    }
}
