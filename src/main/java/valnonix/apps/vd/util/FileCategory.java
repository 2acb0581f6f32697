package valnonix.apps.vd.util;

/**
 * The kind of file an extension names (FileTypes.getCategory).
 */
public enum FileCategory {
    /**
     * There is no archive kind: archives give OTHER, and FileTypes.isArchive checks them on its
     * own.
     */
    IMAGE, VIDEO, AUDIO, OTHER
}
