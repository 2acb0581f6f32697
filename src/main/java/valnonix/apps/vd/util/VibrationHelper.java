/*
 * Vibrates the device once for 500 milliseconds if it has a vibrator, using VibrationEffect on API
 * 26 and later.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import valnonix.apps.vd.application.MyApplication;

public final class VibrationHelper {
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (!vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // Amplitude -1 is VibrationEffect.DEFAULT_AMPLITUDE.
            vibrator.vibrate(VibrationEffect.createOneShot(500, -1));
        } else {
            vibrator.vibrate(500);
        }
    }
}
