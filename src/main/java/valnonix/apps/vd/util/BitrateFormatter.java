/*
 * Turns a bit rate into display text, choosing Mbps, Kbps or bps by size and taking the unit names
 * from app resources.
 */
package valnonix.apps.vd.util;

import android.content.Context;

import valnonix.apps.vd.R;

public final class BitrateFormatter {
    private Context context;

    public BitrateFormatter(Context context) {
        this.context = context;
    }

    public final String formatBitrate(int bitrate) {
        // Units step by 1024, e.g. 1572864 gives "1.50" Mbps and 2048 gives "2" Kbps with the
        // remainder truncated; exactly 1048576 falls to the Kbps branch as "1024".
        if (bitrate > 1048576) {
            return String.format("%.2f %s", bitrate / 1048576f, getLocalizedString(R.string.mbpsUnit));
        } else if (bitrate > 1024) {
            return String.format("%d %s", bitrate / 1024, getLocalizedString(R.string.kbpsUnit));
        } else {
            return String.format("%d %s", bitrate, getLocalizedString(R.string.bpsUnit));
        }
    }

    private String getLocalizedString(int id) {
        return context.getString(id);
    }

}
