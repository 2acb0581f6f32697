package valnonix.apps.vd.activity.adblock;

import android.view.View;

import valnonix.apps.vd.db.AppRepositories;

/**
 * Removes the host that the pressed remove button carries as its tag.
 */
final class RemoveHostClickListener implements View.OnClickListener
{
	final WhiteListAdapter adapter;

	RemoveHostClickListener(WhiteListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View removeButton)
	{
		AppRepositories.getWhiteList().removeHostname((String)removeButton.getTag());
		adapter.reload();
	}
}
