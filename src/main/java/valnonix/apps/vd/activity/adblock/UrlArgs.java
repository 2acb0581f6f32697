package valnonix.apps.vd.activity.adblock;

import android.os.Bundle;

/**
 * The page URL that the ad-block screens hand on to one another in their extras and arguments.
 */
final class UrlArgs
{
	private static final String URL_KEY = "url";

	static Bundle toBundle(String url)
	{
		Bundle bundle = new Bundle();
		bundle.putString(URL_KEY, url);
		return bundle;
	}

	/**
	 * A missing bundle or value gives an empty URL.
	 */
	static String getUrl(Bundle bundle)
	{
		return bundle == null ? "" : bundle.getString(URL_KEY, "");
	}
}
