/*
 * Base for drawer entry clicks: onClick and selectAndClose both run the subclass's onItemSelected
 * first and only then close leftMenu, so the chosen container is set before the drawer shuts.
 */
package valnonix.apps.vd.activity;

import android.view.View;

abstract class DrawerItemClickListener implements View.OnClickListener
{
	final MasterActivity activity;

	DrawerItemClickListener(MasterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		selectAndClose();
	}

	protected abstract void onItemSelected();

	public final void selectAndClose()
	{
		onItemSelected();
		activity.drawerLayout.closeDrawer(activity.leftMenu);
	}
}
