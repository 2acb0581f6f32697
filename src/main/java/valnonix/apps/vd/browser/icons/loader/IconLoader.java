package valnonix.apps.vd.browser.icons.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.filestore.FileStore;

/**
 * Bookmark icons, one PNG file per icon name (a bookmark's description) in the app's files
 * directory.
 */
public final class IconLoader extends FileStore {
    private static final String TAG = IconLoader.class.getSimpleName();

    public IconLoader() {
        super(MyApplication.getInstance(), ".icon", 1024 * 1024, TAG);
    }

    /**
     * Null when no icon was saved under the name.
     */
    public final Bitmap load(String name) {
        byte[] bytes = readBytes(name);
        // An empty read counts as no icon. decodeByteArray also returns null for bytes it cannot
        // decode.
        return bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public final void save(String name, Bitmap icon) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not affect the output.
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        writeBytes(name, png.toByteArray());
    }
}
