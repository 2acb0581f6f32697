package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import valnonix.apps.vd.adblock.AdBlockDialogs;

/**
 * Shows that a subscribed list could not be fetched, over whatever screen is open, and closes
 * with its dialog.
 */
public class AdBlockErrorActivity extends AppCompatActivity
{
	public static Intent createIntent(Context context, String url)
	{
		Intent intent = new Intent(context, AdBlockErrorActivity.class);
		intent.putExtras(UrlArgs.toBundle(url));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AdBlockDialogs.createSubscribeErrorDialog(this, UrlArgs.getUrl(getIntent().getExtras()), new ErrorFinishAction(this)).show();
	}
}
