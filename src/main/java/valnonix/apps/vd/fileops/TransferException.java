package valnonix.apps.vd.fileops;

/**
 * A file operation refused or failed; the message is meant for the user.
 */
public class TransferException extends RuntimeException {

    /**
     * Unchecked, so it passes out of the recursive copy without throws clauses.
     */
    public TransferException(String message) {
        super(message);
    }
}
