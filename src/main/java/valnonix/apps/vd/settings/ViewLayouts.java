/*
 * Holds one static layout-params constant shared by every caller; the private constructor keeps
 * the class from being instantiated.
 */
package valnonix.apps.vd.settings;

import android.view.ViewGroup;

public final class ViewLayouts {
    /**
     * Fills the parent both ways.
     */
    public static final ViewGroup.LayoutParams DEFAULT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private ViewLayouts() {}
}
