package valnonix.apps.vd.viewcontainer;

import java.io.UnsupportedEncodingException;

import valnonix.apps.vd.util.UrlCodec;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.util.YoutubeLinks;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditListener;

final class UrlEditSubmitListener implements UrlEditListener {

    final BrowserViewContainer owner;

    UrlEditSubmitListener(BrowserViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public final void onUrlEntered(String url) {
        // Input without a scheme but with a dot, such as "example.com", is treated as a host and
        // gets http prepended.
        if (!UrlUtils.hasScheme(url) && url.contains(".")) {
            url = UrlUtils.prependHttp(url);
        }

        // YouTube links are not loaded, a dialog is shown instead
        if (YoutubeLinks.isYoutubeUrl(url)) {
            YoutubeLinks.showDialog(owner.getActivity());
            return;
        }

        // if it does not look like a valid URL, then just use it as search keywords!
        if (!url.contains(".")) {
            // Text with no dot is sent as a search query, encoded so "+", "&" and "#" stay words.
            try {
                url = String.format("https://www.google.com/search?q=%s", UrlCodec.encode(url));
            } catch (UnsupportedEncodingException e) {
                return;
            }
        }

        owner.loadUrl(url);
    }

}
