/*
 * Callback pair that tells a listener a page has become ready or has been hidden.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

public interface PageListener {
	void onPageReady();
	void onPageHidden();
}
