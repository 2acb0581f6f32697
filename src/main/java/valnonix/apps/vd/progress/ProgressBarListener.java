/*
 * Drives a ProgressBar from progress updates. The bar is shown only while the value lies strictly
 * between 0 and the bar's maximum, and only while visibility is enabled.
 */
package valnonix.apps.vd.progress;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressBarListener implements ProgressListener {
    private ProgressBar progressBar;
    private boolean visible;


    public ProgressBarListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.visible = true;
    }


    @Override
    public final void enableVisibility() {
        // Does not show the bar by itself; it reappears on the next in-range updateProgress.
        visible = true;
    }

    @Override
    public final void disableVisibility() {
        visible = false;
        hideBar();
    }

    private void hideBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void updateProgress(int progress) {
        progressBar.setProgress(progress);

        // Reads the value back from the bar, so a clamped value decides. With max 100, a value of
        // 50 shows the bar, while 0 or 100 hides it.
        boolean inProgress = (progressBar.getProgress() > 0)
                && (progressBar.getProgress() < progressBar.getMax());

        if (inProgress) {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            hideBar();
        }
    }
}
