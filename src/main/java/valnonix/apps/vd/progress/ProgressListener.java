/*
 * Receives progress values and turns a progress display's visibility on or off.
 */
package valnonix.apps.vd.progress;

public interface ProgressListener {
    void enableVisibility();

    void disableVisibility();

    void updateProgress(int progress);
}
