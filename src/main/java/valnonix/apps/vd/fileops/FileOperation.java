package valnonix.apps.vd.fileops;

/**
 * Marks an operation on the file system (move, copy).
 */
public interface FileOperation {
}
