/*
 * Shows one message bar inside a FrameLayout and hides the container again when cleared.
 * Subclasses implement refresh to decide which message, if any, to show. reset clears first and
 * then calls refresh, so a dismissed message is gone before the subclass decides again. Each show
 * call empties the container, inflates the message layout into it and binds text, icon and click
 * target.
 */
package valnonix.apps.vd.viewcontainer.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import valnonix.apps.vd.R;

public abstract class MessageView {
    private FrameLayout container;
    private LayoutInflater inflater;

    public MessageView(LayoutInflater inflater, FrameLayout container) {
        this.container = container;
        this.inflater = inflater;
    }

    public abstract void refresh();

    protected final void showCancelable(int msgId, View.OnClickListener clickListener) {
        showMessage(msgId, R.id.cancelButton, R.drawable.ic_button_cancel, clickListener);
    }

    protected final void showWithSettings(int msgId, View.OnClickListener clickListener) {
        showMessage(msgId, -1, R.drawable.ic_menu_app_settings, clickListener);
    }

    protected final void clear() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public final void reset() {
        clear();
        refresh();
    }

    /**
     * A closeButtonViewId of -1 gives the click to the whole container; any other id gives it only
     * to that view in the inflated layout. The icon always goes on the cancelButton view.
     */
    private void showMessage(int msgId, int closeButtonViewId, int buttonResId, View.OnClickListener clickListener) {
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        // Inflating with the container as root attaches the layout and returns the container, so
        // the lookups below search inside it.
        View snackbar = inflater.inflate(R.layout.vc_msg, container);

        TextView msgView = (TextView) snackbar.findViewById(R.id.msg);
        msgView.setText(msgId);

        ImageView cancelButton = (ImageView) snackbar.findViewById(R.id.cancelButton);
        cancelButton.setImageResource(buttonResId);

        if (closeButtonViewId != -1)
            snackbar.findViewById(closeButtonViewId).setOnClickListener(clickListener);
        else
            container.setOnClickListener(clickListener);
    }
}
