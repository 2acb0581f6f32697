package valnonix.apps.vd.errors;

/**
 * A name refused by a rename; the message is shown under the name field.
 */
public class RenameException extends Exception {

    public RenameException(String message) {
        // The message is shown as it stands, so it must be text for the user.
        super(message);
    }
}
