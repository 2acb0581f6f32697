package valnonix.apps.vd.adblock;

import valnonix.apps.vd.db.AppRepositories;

/**
 * A list offered by an abp:subscribe link, with the list it requires, if any. Missing values are
 * empty strings.
 */
public final class AdBlockSubscription {
    private String title;
    private String url;
    private String requiredTitle;
    private String requiredUrl;

    public AdBlockSubscription() {
        this("", "", "", "");
    }

    public AdBlockSubscription(String title, String url, String requiredTitle, String requiredUrl) {
        this.title = title;
        this.url = url;
        this.requiredTitle = requiredTitle;
        this.requiredUrl = requiredUrl;
    }

    /**
     * A link without a location offers nothing.
     */
    public final boolean isValid() {
        return !url.isEmpty();
    }

    public final boolean isSubscribed() {
        return AppRepositories.getSettingsStore().containsUrl(url);
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }

    public final String getRequiredTitle() {
        return requiredTitle;
    }

    public final String getRequiredUrl() {
        return requiredUrl;
    }
}
