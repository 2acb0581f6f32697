/*
 * Callbacks for a tapped row's url and whether filtering left rows.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.adapters;

public interface HistoryListener {
    void onContentAvailable();

    void onItemClicked(String url);

    void onContentEmpty();
}
