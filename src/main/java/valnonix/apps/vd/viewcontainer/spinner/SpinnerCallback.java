/*
 * Hooks to attach a selector, point it at a path, and detach it again.
 */
package valnonix.apps.vd.viewcontainer.spinner;

public interface SpinnerCallback {
    void attach();

    void select(String path);

    void detach();
}
