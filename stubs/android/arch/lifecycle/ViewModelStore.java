// Stand-in for android.arch.lifecycle.ViewModelStore (android.arch.lifecycle:viewmodel, not served):
// support-fragment 28's FragmentActivity creates and clears one. The app keeps no view models.
package android.arch.lifecycle;

public class ViewModelStore {
    /**
     * Empty in this stub. The library's clear() calls onCleared on each stored model.
     */
    public final void clear() {
    }
}
