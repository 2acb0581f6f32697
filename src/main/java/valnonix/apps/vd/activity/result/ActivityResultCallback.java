package valnonix.apps.vd.activity.result;

import android.content.Intent;

/**
 * Receives the result of an activity started for a result (IntentHelper.openFileChooser).
 */
public interface ActivityResultCallback {

    void onActivityResult(int resultCode, Intent data);
}
