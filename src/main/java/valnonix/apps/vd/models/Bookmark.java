/*
 * Holds one bookmark's key, title, URL, description and icon. Every public constructor routes
 * through the private full constructor, so a missing icon always ends up as the shared default
 * bitmap. The default is decoded from a drawable once, when the class loads, so the application
 * instance must exist by then.
 */
package valnonix.apps.vd.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.browser.icons.loader.IconLoader;

public final class Bookmark {
    private static final Bitmap defaultIcon = BitmapFactory.decodeResource(
            MyApplication.getInstance().getResources(), R.drawable.ic_bookmark_default_icon);
    /**
     * Constructors that take no key store -1 here; setKey replaces it later.
     */
    private long key = -1;
    private String title;
    private String url;
    private String description;
    private Bitmap icon;


    public Bookmark(String title, String url, String description) {
        this(-1, title, url, description, defaultIcon);
    }

    public Bookmark(String title, String url, String description, Bitmap icon) {
        this(-1, title, url, description, iconOrDefault(icon));
    }

    /**
     * Loads the icon from the description text through IconLoader; a null result falls back to the
     * default icon.
     */
    public Bookmark(long key, String title, String url, String description) {
        this(key, title, url, description, iconOrDefault(new IconLoader().load(description)));
    }

    private Bookmark(long key, String title, String url, String description, Bitmap icon) {
        this.key = key;
        this.title = title;
        this.url = url;
        this.description = description;
        this.icon = icon;
    }


    /**
     * The copy gets the same Bitmap object as this bookmark, so changes made to that bitmap show
     * in both.
     */
    public final Bookmark copy() {
        return new Bookmark(key, title, url, description, icon);
    }

    public final void setKey(long key) {
        this.key = key;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }


    public final long getKey() {
        return key;
    }

    public final Bitmap getIcon() {
        return icon;
    }

    public final String getDescription() {
        return description;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }

    private static Bitmap iconOrDefault(Bitmap bitmap) {
        return (bitmap != null) ? bitmap : defaultIcon;
    }
}
