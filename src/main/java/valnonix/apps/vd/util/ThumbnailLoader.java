/*
 * Produces 96x96 thumbnails for image and video files, either by decoding the file itself or by
 * asking the MediaStore for the thumbnail it keeps. Decoded images and video frames are
 * center-cropped by cropToThumbnail. The store path first finds the file's row id by matching its
 * absolute path against the data column. It returns null when storage permission is missing or no
 * row matches.
 */
package valnonix.apps.vd.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class ThumbnailLoader {
    private static final String TAG = "az";
    /**
     * Content URIs of the external image and video tables that findMediaStoreId searches.
     */
    private static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private ThumbnailLoader() {}

    public static Bitmap getImageThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        // The smaller of width / 96 and height / 96 keeps the short side at 96 or more, e.g.
        // 4000x3000 gives min(41, 31) = 31, which the decoder rounds down to 16 for 250x187;
        // images under 96 on a side give 0, treated as 1.
        options.inSampleSize = Math.min(options.outWidth / 96, options.outHeight / 96);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return cropToThumbnail(bitmap);
    }

    public static Bitmap getVideoThumbnail(File file) {
        Bitmap frame;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Requests a frame whose longer side is at most 384 pixels, keeping the aspect ratio.
            frame = getVideoFrame(file, 384);
            if (frame == null) {
                return null;
            }
            // Frame too small for the thumbnail: extract again at a proportionally larger size
            if (frame.getWidth() < 96 || frame.getHeight() < 96) {
                // e.g. a 384x54 frame gives round(96 / 54 * 384) = 683, so the new frame's short
                // side reaches about 96.
                frame = getVideoFrame(file, Math.round((96.0f / Math.min(frame.getWidth(), frame.getHeight())) * 384.0f));
            }
        } else {
            // Before API 27 there is no getScaledFrameAtTime, so the platform helper builds the
            // thumbnail directly.
            return ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
        }
        return cropToThumbnail(frame);
    }

    public static Bitmap getImageThumbnailFromStore(ContentResolver contentResolver, File file) {
        // -1 means storage permission is missing or no row matched the path.
        int id = findMediaStoreId(contentResolver, file, IMAGES_URI, "_id", "_data");
        if (id == -1) {
            return null;
        }
        // The result is null when the store has no thumbnail for the id.
        return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
    }

    public static Bitmap getVideoThumbnailFromStore(ContentResolver contentResolver, File file) {
        int id = findMediaStoreId(contentResolver, file, VIDEOS_URI, "_id", "_data");
        if (id == -1) {
            return null;
        }
        return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    private static Bitmap getVideoFrame(File file, int maxDimension) {
        // A new retriever is used on each call and released in finally, whether or not extraction
        // succeeds.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
            // Time -1 with OPTION_CLOSEST_SYNC lets the retriever choose a representative sync
            // frame.
            return mediaMetadataRetriever.getScaledFrameAtTime(-1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, maxDimension, maxDimension);
        } catch (Exception unused) {
            new StringBuilder("Can't extract frame from: ").append(file);
            return null;
        } finally {
            try {
                // Errors on release are swallowed so they cannot replace the returned frame with
                // an exception.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Bitmap cropToThumbnail(Bitmap bitmap) {
        // The image is center-cropped to 96x96. With OPTIONS_RECYCLE_INPUT the input bitmap must
        // not be used after this call.
        return ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    private static int findMediaStoreId(ContentResolver contentResolver, File file, Uri uri, String idColumn, String dataColumn) {
        // Without storage permission the store is not queried, and callers return null.
        if (!StoragePermissions.hasStoragePermission()) {
            return -1;
        }
        int id = queryMediaStoreId(contentResolver, file, uri, idColumn, dataColumn);
        if (id == -1) {
            new StringBuilder("Can't find MediaStore thumbnail for: ").append(file);
        }
        return id;
    }

    private static int queryMediaStoreId(ContentResolver contentResolver, File file, Uri uri, String idColumn, String dataColumn) {
        Cursor cursor = null;
        try {
            // Projects only the id column and selects rows whose data column equals the absolute
            // path, passed as a bound argument.
            cursor = contentResolver.query(uri, new String[] { idColumn }, dataColumn + "=?", new String[] { file.getAbsolutePath() }, null);
            // No cursor or no rows gives -1; when several rows match, the first is used.
            if (cursor == null || cursor.getCount() == 0) {
                return -1;
            }
            cursor.moveToFirst();
            // Column 0 is the single projected column, the id.
            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return.
                cursor.close();
            }
        }
    }
}
