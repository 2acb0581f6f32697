/*
 * Refreshes the file list when the create-folder dialog reports onCancelled; other callbacks keep
 * EmptyDialogCallback's behaviour.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import valnonix.apps.vd.adddownload.EmptyDialogCallback;

final class ListRefreshDialogListener extends EmptyDialogCallback {
    final FileBrowserAdapter browser;

    ListRefreshDialogListener(FileBrowserAdapter browser) {
        this.browser = browser;
    }

    @Override
    public final void onCancelled() {
        browser.refresh();
    }
}
