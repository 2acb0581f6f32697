/*
 * Hands out thumbnail futures per file, backed by a shared SyncMap cache. Cached files get a task
 * that just reads the cache. Others get a CreateThumbnailCallable task, registered as pending
 * while it runs. Both run on the calling thread inside this synchronized method, so getThumbnail
 * blocks until done and concurrent calls are serialized.
 */
package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import valnonix.apps.vd.settings.SyncMap;
import valnonix.apps.vd.util.FileCategory;

final class ThumbnailLoader {

    Context context;
    SyncMap cache;

    private Map<File, Future<Drawable>> thumbnails;

    public ThumbnailLoader(Context context, SyncMap cache) {
        thumbnails = new HashMap<>(4);
        this.context = context;
        this.cache = cache;
    }

    public synchronized Future<Drawable> getThumbnail(File file, FileCategory fileType,
            Drawable placeholder) {
        if (thumbnails.containsKey(file)) {
            return thumbnails.get(file);
        } else if (cache.containsKey(file)) {
            FutureTask<Drawable> task = new FutureTask<Drawable>(new LoadCacheCallable(this, file));
            task.run();
            return task;
        } else {
            FutureTask<Drawable> task = new FutureTask<Drawable>(new CreateThumbnailCallable(this,
                    file, fileType, placeholder));
            // If creation throws, removePending is never reached, so this failed future stays
            // mapped and is returned to later requests for the file.
            thumbnails.put(file, task);
            task.run();
            return task;
        }
    }

    synchronized final void removePending(File file) {
        thumbnails.remove(file);
    }

}
