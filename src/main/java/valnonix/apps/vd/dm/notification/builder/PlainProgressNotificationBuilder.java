package valnonix.apps.vd.dm.notification.builder;

import android.app.Notification;
import android.content.Context;

/**
 * Progress-notification builder for systems without notification channels: it uses the
 * context-only Notification.Builder, so there is no channel to create.
 */
public final class PlainProgressNotificationBuilder extends AbstractProgressNotificationBuilder {

    public PlainProgressNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    protected Notification.Builder createBuilder() {
        return new Notification.Builder(getContext());
    }

    @Override
    protected void ensureChannel() {
        // no-op
    }
}
