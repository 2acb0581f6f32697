package valnonix.apps.vd.fileops;

/**
 * What a transfer does when the destination name is taken; any other value skips the file.
 */
public final class DuplicateAction {
    /** The transferred file gets a free name beside the existing one. */
    public static final int RENAME = 1;
    /**
     * The existing destination file is replaced by the transferred one.
     */
    public static final int OVERWRITE = 2;

    /**
     * Constants only; no instances.
     */
    private DuplicateAction() {}
}
