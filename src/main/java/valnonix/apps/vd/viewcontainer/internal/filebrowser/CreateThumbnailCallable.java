/*
 * Builds a circular thumbnail drawable for one image or video file and records the outcome in the
 * loader's shared cache. ThumbnailLoader wraps it in a FutureTask and runs it. The media store is
 * tried first, and only with storage permission. Without a result, the file itself is decoded. The
 * drawable or the placeholder then goes into the cache, and finally the file's pending entry is
 * removed from the loader.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.util.concurrent.Callable;

import valnonix.apps.vd.util.FileCategory;
import valnonix.apps.vd.util.StoragePermissions;

final class CreateThumbnailCallable implements Callable<Drawable> {

    final ThumbnailLoader loader;
    final File file;
    final FileCategory fileType;
    final Drawable placeholder;

    CreateThumbnailCallable(ThumbnailLoader loader, File file, FileCategory fileType,
            Drawable placeholder) {
        this.loader = loader;
        this.file = file;
        this.fileType = fileType;
        this.placeholder = placeholder;
    }

    @Override
    public Drawable call() throws Exception {
        Drawable thumbnail = createDrawable();
        // A failed build is cached as the placeholder, so later requests read the cache instead of
        // retrying, while this call still returns null.
        loader.cache.put(file, thumbnail != null ? thumbnail : placeholder);
        loader.removePending(file);
        return thumbnail;
    }

    private Drawable createDrawable() {
        Bitmap bitmap = null;
        if (StoragePermissions.hasStoragePermission()) {
            // Any category other than IMAGE is treated as video, here and in the fallback below.
            if (fileType == FileCategory.IMAGE) {
                bitmap = valnonix.apps.vd.util.ThumbnailLoader.getImageThumbnailFromStore(
                        loader.context.getContentResolver(), file);
            } else {
                bitmap = valnonix.apps.vd.util.ThumbnailLoader.getVideoThumbnailFromStore(
                        loader.context.getContentResolver(), file);
            }
        }
        if (bitmap == null) {
            if (fileType == FileCategory.IMAGE) {
                bitmap = valnonix.apps.vd.util.ThumbnailLoader.getImageThumbnail(file);
            } else {
                bitmap = valnonix.apps.vd.util.ThumbnailLoader.getVideoThumbnail(file);
            }
        }
        if (bitmap == null) {
            return null;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(loader.context.getResources(), bitmap);
        drawable.setCircular(true);
        return drawable;
    }

}
