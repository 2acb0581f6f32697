/*
 * Supplies the User-Agent value: a user-set string from Settings when the default is off,
 * otherwise a fixed phone or tablet string picked by a resource flag on KitKat and newer, or an
 * empty string before that, which HttpRequest then leaves out. The default is computed once and
 * cached.
 */
package valnonix.apps.vd.http;

import android.os.Build;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.settings.Settings;

public final class UserAgent {
	private static String cachedUserAgent;

	public static String getUserAgent() {
		if (!Settings.isDefaultUserAgent()) {
			return Settings.getUserAgent();
		}
		if (cachedUserAgent == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				boolean isTablet = MyApplication.getInstance()
						.getResources()
						.getBoolean(R.bool.isTablet);
				if (isTablet) {
					cachedUserAgent =
							"Mozilla/5.0 (Linux; U; Android 4.3; Google Nexus 7 Build/JLS36G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30";
				} else {
					cachedUserAgent =
							"Mozilla/5.0 (Linux; U; Android 4.3; Google Nexus 4 Build/JLS36G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
				}
			} else {
				cachedUserAgent = "";
			}
		}

		return cachedUserAgent;
	}
}
