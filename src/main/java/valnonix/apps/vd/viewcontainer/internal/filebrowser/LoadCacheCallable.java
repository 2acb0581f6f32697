/*
 * Reads an already cached thumbnail for one file; ThumbnailLoader runs it at once when the cache
 * holds the file. The value may be a stored placeholder.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.concurrent.Callable;

final class LoadCacheCallable implements Callable<Drawable> {

    final ThumbnailLoader loader;
    final File file;

    LoadCacheCallable(ThumbnailLoader loader, File file) {
        this.loader = loader;
        this.file = file;
    }

    @Override
    public Drawable call() throws Exception {
        return (Drawable) loader.cache.get(file);
    }

}
