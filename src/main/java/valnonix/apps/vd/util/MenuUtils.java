/*
 * Applies one color resource as a tint to the icon of every item in the given menu, skipping items
 * that have no icon.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;

import valnonix.apps.vd.R;

public final class MenuUtils {

    private MenuUtils() {}

    /**
     * Tints the icons of a popup (sub)menu so they show on the popup's background.
     */
    public static void setUpSubMenu(Context context, Menu menu) {
        int color = ContextCompat.getColor(context, R.color.popupIconColorTint);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate() comes first so the tint does not change the shared state of the same
                // drawable used elsewhere, and wrap() lets DrawableCompat tint it on older
                // platforms.
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTint(icon, color);
                item.setIcon(icon);
            }
        }
    }
}
