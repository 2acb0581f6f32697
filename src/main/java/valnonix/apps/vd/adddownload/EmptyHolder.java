/*
 * Empty final class with no fields or methods.
 */
package valnonix.apps.vd.adddownload;

public final class EmptyHolder {

}
