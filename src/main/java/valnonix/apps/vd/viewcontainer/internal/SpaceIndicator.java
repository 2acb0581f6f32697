/*
 * Shows the free space under the configured download root, and hides the row when either size
 * can't be read. update can run repeatedly. The text turns to a warning colour when free space
 * falls below a tenth of the total, and the original colour is cached on first use so it can be
 * restored.
 */
package valnonix.apps.vd.viewcontainer.internal;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.FileSizeFormatter;
import valnonix.apps.vd.util.StorageUtils;

public final class SpaceIndicator {
    private Activity activity;
    /**
     * -1 marks the colour as not read yet; getDefaultTextColor fills it from the TextView on its
     * first call.
     */
    private int defaultTextColor = -1;

    // UI
    private View container;
    private TextView amountText;

    public SpaceIndicator(Activity activity, View contentView) {
        this.activity = activity;

        this.container = contentView.findViewById(R.id.emptySpaceContainer);
        this.amountText = (TextView) this.container.findViewById(R.id.emptySpaceAmount);
    }

    public final void update() {
        String rootPath = Settings.getDirectoryRoot();
        BigInteger freeBytes = StorageUtils.getAvailableBytes(rootPath);
        BigInteger totalBytes = StorageUtils.getTotalBytes(rootPath);

        if (freeBytes == null || totalBytes == null) {
            container.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);
        amountText.setText(FileSizeFormatter.format(freeBytes.longValue()));
        // Integer division sets the threshold: with 50 GB total it is 5 GB, so 4.9 GB free counts
        // as low and 5 GB does not.
        boolean isLow = freeBytes.longValue() < totalBytes.longValue() / 10;
        // Capture the default color before it may be replaced by the warning color
        int defaultColor = getDefaultTextColor();
        amountText.setTextColor(isLow ? ContextCompat.getColor(activity, R.color.spaceLowMsgColor) : defaultColor);
    }

    private int getDefaultTextColor() {
        if (defaultTextColor == -1) {
            defaultTextColor = amountText.getTextColors().getDefaultColor();
        }
        return defaultTextColor;
    }
}
