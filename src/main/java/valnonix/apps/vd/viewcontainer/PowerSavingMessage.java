package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.viewcontainer.internal.MessageView;

/**
 * View holder that will display message when the power saving is on
 * if the API is high and if the message should be shown at all
 */
final class PowerSavingMessage extends MessageView {

    private Context context;
    private View.OnClickListener settingsClickListener = new PowerSettingsClickListener(this);

    public PowerSavingMessage(Activity activity, FrameLayout holder) {
        super(activity.getLayoutInflater(), holder);
        this.context = activity;
    }

    @Override
    public final void refresh() {
        if (needsShow()) {
            showCancelable(R.string.powerSavingOnMsg, settingsClickListener);
        } else {
            clear();
        }
    }

    /**
     * All three conditions must hold: API level M or higher, message not disabled by the user, and
     * the app still battery optimized.
     */
    private boolean needsShow() {
        // we are running on API level where we can ask about power saving
        boolean highApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // the user didn't disable the message
        boolean notDisabled = highApi && Settings.isShowPowerSavingOnMsg();

        // device not ignoring battery optimisation
        boolean optimizing = false;
        // The PowerManager query exists only from API M, so this guard must stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notDisabled) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            optimizing = !(pm.isIgnoringBatteryOptimizations(context.getPackageName()));
        }

        return highApi && notDisabled && optimizing;
    }

}
