/*
 * Click handler for the whitelist add button: it trims the typed text down to a bare host, then
 * either saves it lowercased and reloads the list, or shows an error on the input layout.
 */
package valnonix.apps.vd.activity.adblock;

import android.view.View;

import valnonix.apps.vd.R;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.util.UrlUtils;

final class AddHostClickListener implements View.OnClickListener
{
	final AdBlockSettingsForWhiteListActivity activity;

	AddHostClickListener(AdBlockSettingsForWhiteListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View addButton)
	{
		String host = UrlUtils.stripScheme(this.activity.hostnameEdit.getText().toString());
		// Cutting at the first colon drops a port and cutting at the first slash drops a path:
		// text "Example.com:8080/x" left after stripScheme becomes "Example.com" and is saved as
		// "example.com".
		int firstColonPos = host.indexOf(':');
		if (firstColonPos != -1)
			host = host.substring(0, firstColonPos);
		int firstSlashPos = host.indexOf('/');
		if (firstSlashPos != -1)
			host = host.substring(0, firstSlashPos);
		// A host needs a dot that is neither first nor last: "localhost", ".com" and "com." are
		// rejected.
		boolean isValidHost = !host.startsWith(".") && !host.endsWith(".") && host.contains(".");
		if (isValidHost)
		{
			// The field is cleared only on success, so a rejected entry stays in place for
			// correction.
			this.activity.hostnameEdit.setText("");
			AppRepositories.getWhiteList().addHostname(host.toLowerCase());
			this.activity.hostAdapter.reload();
		}
		else
		{
			String errorMessage = this.activity.getString(R.string.adBlockWhiteInvalidHostNameMessage);
			this.activity.hostnameInputLayout.setError(errorMessage);
		}
	}
}
