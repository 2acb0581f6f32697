/*
 * Links a spinner's selected index to the storage path that it stands for.
 */
package valnonix.apps.vd.viewcontainer.spinner;

public interface SpinnerSelection {
    String getSelectedPath();

    void setSelectedIndex(int index);
}
