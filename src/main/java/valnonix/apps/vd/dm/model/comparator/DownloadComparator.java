package valnonix.apps.vd.dm.model.comparator;

import java.util.Comparator;

import valnonix.apps.vd.dm.model.DownloadRecord;

/**
 * Orders downloads by id, so the oldest is queued and listed first.
 */
public class DownloadComparator implements Comparator<DownloadRecord> {
    @Override
    public int compare(DownloadRecord a, DownloadRecord b) {
        // Long.compare avoids the overflow that subtracting the ids could cause.
        return Long.compare(a.getId(), b.getId());
    }
}
