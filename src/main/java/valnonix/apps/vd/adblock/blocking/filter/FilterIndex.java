package valnonix.apps.vd.adblock.blocking.filter;

/**
 * Handed to each RequestBlocker, which keeps it without reading it.
 */
public final class FilterIndex {
}
