package valnonix.apps.vd.settings;

/**
 * The networks downloads may use; stored by name (Settings.getDownloadInterface).
 */
public enum NetworkPolicy {
    /**
     * Stored by name, so renaming a constant loses the saved choice.
     */
    ONLY_WIFI, ANY
}
