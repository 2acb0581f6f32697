/*
 * Queries StatFs for the block size, free space and total size of the file system that holds a
 * path, using the long-valued getters from API 18 on. Byte totals are computed as block count
 * times block size in BigInteger, so the product cannot overflow. A path that cannot be stat'ed
 * yields null.
 */
package valnonix.apps.vd.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.math.BigInteger;

public class StorageUtils {
    private static final String TAG = "aw";

    private StorageUtils() {}

    public static Long getBlockSize(String mountDir) {
        try {
            return blockSizeOf(new StatFs(mountDir)).longValue();
        } catch (Exception e) {
            new StringBuilder("Unable to stat external memory: ").append(Environment.getExternalStorageDirectory().getPath());
            return null;
        }
    }

    public static BigInteger getAvailableBytes(String mountDir) {
        try {
            StatFs fs = new StatFs(mountDir);
            // Available blocks are the ones usable by apps, e.g. 1000 blocks of 4096 bytes give
            // 4096000 bytes.
            long count = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? fs.getAvailableBlocksLong() : fs.getAvailableBlocks();
            return BigInteger.valueOf(count).multiply(blockSizeOf(fs));
        } catch (Exception e) {
            return null;
        }
    }

    public static BigInteger getTotalBytes(String mountDir) {
        try {
            StatFs fs = new StatFs(mountDir);
            long count = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? fs.getBlockCountLong() : fs.getBlockCount();
            return BigInteger.valueOf(count).multiply(blockSizeOf(fs));
        } catch (Exception e) {
            return null;
        }
    }

    private static BigInteger blockSizeOf(StatFs statfs) {
        // The long getter exists only from JELLY_BEAN_MR2 (API 18); older levels use the int
        // getter.
        return BigInteger.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statfs.getBlockSizeLong() : statfs.getBlockSize());
    }
}
