package valnonix.apps.vd.adblock.blocking.filterformat;

/**
 * Thrown when the binary filter cache has a format version this build cannot read.
 */
public final class FilterVersionException extends RuntimeException {
    public FilterVersionException(long version) {
        // The message carries the version that was read, so a log shows which format was met.
        super("Unsupported filter cache version: " + version);
    }
}
