package valnonix.apps.vd.settings;

/**
 * Follows a file operation that runs in the background: its start, each file and its end.
 */
public interface ProgressListener {

    /**
     * Paired with onFinish; each file handled in between goes to onFileProcessed.
     */
    void onStart();

    /** The argument is the File being handled. */
    void onFileProcessed(Object file);

    void onFinish();
}
