/*
 * Stored by name and read back through valueOf, so a renamed constant makes saved values fall back
 * to the default.
 */
package valnonix.apps.vd.adblock;

public enum UpdatePolicy {
    AUTOMATIC_ONLY_WIFI,
    AUTOMATIC_ANY,
    MANUAL
}
