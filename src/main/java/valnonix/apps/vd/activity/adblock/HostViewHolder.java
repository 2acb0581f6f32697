package valnonix.apps.vd.activity.adblock;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The views of one whitelist row.
 */
final class HostViewHolder
{
	TextView hostname;
	ImageButton removeButton;
}
