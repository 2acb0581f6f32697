/*
 * Drawer entry handler that calls Interstitials.tryShow and then shows browserContainer; the base
 * class closes the drawer afterwards.
 */
package valnonix.apps.vd.activity;

import valnonix.apps.vd.ads.interstitial.Interstitials;

final class DrawerFirstItemListener extends DrawerItemClickListener
{
	DrawerFirstItemListener(MasterActivity activity)
	{
		super(activity);
	}

	@Override
	protected void onItemSelected()
	{
		Interstitials.tryShow();
		activity.showContainer(activity.browserContainer);
	}
}
