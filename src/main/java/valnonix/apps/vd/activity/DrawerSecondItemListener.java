/*
 * Drawer entry handler that calls Interstitials.tryShow and then shows downloadContainer; the base
 * class closes the drawer afterwards.
 */
package valnonix.apps.vd.activity;

import valnonix.apps.vd.ads.interstitial.Interstitials;

final class DrawerSecondItemListener extends DrawerItemClickListener
{
	DrawerSecondItemListener(MasterActivity activity)
	{
		super(activity);
	}

	@Override
	protected void onItemSelected()
	{
		Interstitials.tryShow();
		activity.showContainer(activity.downloadContainer);
	}
}
