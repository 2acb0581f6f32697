package valnonix.apps.vd.dm.download.progress;

import java.util.List;

import valnonix.apps.vd.data.dao.FileChunkDao;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.dm.model.FileChunk;

/**
 * A download's progress as {progress, max} for progress bars: completed segments of a stored
 * playlist, else bytes, scaled down to fit an int.
 */
public final class ProgressCalculator {

    public static int[] getProgress(DownloadRecord record) {
        FileChunkDao segments = AppRepositories.fileChunkDao();
        if (segments.containsId(record.getId())) {
            List chunks = segments.get(record.getId());
            int done = 0;
            for (Object chunk : chunks) {
                if (((FileChunk) chunk).isDone()) {
                    done++;
                }
            }
            // Counted in segments; an empty stored list gives {0, 0}, which getPercent shows as 0.
            return new int[]{done, chunks.size()};
        }

        long progress = record.getDownloadedBytes();
        // A negative total counts as 0, which then also caps the progress to 0.
        long max = Math.max(record.getTotalBytes(), 0);
        // Halves both until max fits an int, keeping the ratio: 6 GiB of 8 GiB becomes 768 MiB of
        // 1 GiB.
        while (max > Integer.MAX_VALUE) {
            progress >>= 1;
            max >>= 1;
        }
        return new int[]{(int) Math.min(progress, max), (int) max};
    }

    /**
     * 0 when the maximum is unknown.
     */
    public static int getPercent(int progress, int max) {
        // 100L keeps the product in long: 30000000 of 60000000 gives 50.
        return max > 0 ? (int) (100L * progress / max) : 0;
    }
}
