package valnonix.apps.vd.fileops.messages;

/**
 * The texts of file operation errors. The "Error" getters of paths and names are String.format
 * patterns with one %s; the unknown and append ones are plain text.
 */
public interface MessageSource {

    String getGenerateUniqueFileError();

    String getSourceFileMissingError();

    String getDestinationExistsError();

    String getSourceFolderReadOnlyError();

    String getDestinationFolderReadOnlyError();

    /**
     * Plain text, not a pattern, so it is shown without String.format.
     */
    String getUnknownFileError();

    /** The destination lies inside a source folder. */
    String getAppendContainsDestinationError();

    String getAppendUnknownError();
}
