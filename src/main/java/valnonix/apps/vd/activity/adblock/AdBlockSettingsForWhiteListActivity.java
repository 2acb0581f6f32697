/*
 * Whitelist editor: the host field starts with the host of the URL passed in the extras,
 * AddHostClickListener checks and stores new entries, and WhiteListAdapter lists the stored hosts
 * with remove buttons. The three package-visible fields are shared with those helpers. In onStop,
 * each host added or removed during the visit gets a browser refresh through
 * WebBrowserRefreshSender.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.settings.SettingsHelper;
import valnonix.apps.vd.input.ErrorClearingTextWatcher;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.WebBrowserRefreshSender;

public class AdBlockSettingsForWhiteListActivity extends AppCompatActivity
{
	/**
	 * AddHostClickListener reads this field and reloads it after a successful add.
	 */
	WhiteListAdapter hostAdapter;
	/**
	 * Shows the invalid-host error; the watcher added in onCreate clears it when the text is
	 * edited.
	 */
	TextInputLayout hostnameInputLayout;
	TextView hostnameEdit;

	public static Intent createIntent(Context context, String url)
	{
		Intent intent = new Intent(context, AdBlockSettingsForWhiteListActivity.class);
		intent.putExtras(UrlArgs.toBundle(url));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SettingsHelper.setUp(this, R.layout.adblock_settings_for_whitelist_activity);

		hostnameInputLayout = (TextInputLayout)findViewById(R.id.hostnameEditInputLayout);
		hostnameEdit = (TextView)hostnameInputLayout.findViewById(R.id.hostnameEdit);
		// Prefills the host of the page that opened the screen, so whitelisting the current site
		// needs only the add button.
		String currentHost = UrlUtils.getHost(UrlArgs.getUrl(getIntent().getExtras()));
		hostnameEdit.setText(currentHost);
		hostnameEdit.addTextChangedListener(new ErrorClearingTextWatcher(hostnameInputLayout));

		View addButton = findViewById(R.id.addButton);
		addButton.setOnClickListener(new AddHostClickListener(this));

		hostAdapter = new WhiteListAdapter(getLayoutInflater());
		ListView hostList = (ListView)findViewById(R.id.hostList);
		hostList.setAdapter(hostAdapter);
		hostList.setEmptyView(findViewById(R.id.hostListEmptyView));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		WebBrowserRefreshSender refreshSender = new WebBrowserRefreshSender();
		// Only the symmetric difference gets refreshed: saved {a.com, b.com} and now {b.com,
		// c.com} send refreshes for a.com and c.com.
		for (String host : (List<String>)hostAdapter.getChangedHosts())
			refreshSender.sendRefresh(host);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = SettingsHelper.handleHomeItem(this, item);
		if (handled)
			return handled;
		return super.onOptionsItemSelected(item);
	}
}
