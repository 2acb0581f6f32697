package valnonix.apps.vd.util;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.download.progress.ProgressCalculator;
import valnonix.apps.vd.dm.model.DownloadRecord;

/**
 * What a row of the download list shows for a record: the colour of its state, its status or
 * progress text and its speed or size.
 */
public final class DownloadStatusText {

    private DownloadStatusText() {}

    /**
     * A colour resource, also the tint of the row's progress bar.
     */
    public static int getStatusColor(DownloadRecord record) {
        // Finished is checked before failed, and failed before paused, so only one colour applies.
        if (record.isFinished()) {
            return R.color.downloadFinishedColor;
        }
        if (record.isFailed()) {
            return R.color.downloadFailedColor;
        }
        return record.isPaused() ? R.color.downloadPausedColor : R.color.downloadActiveColor;
    }

    /**
     * For example "1.5 MB of 3 MB (50%)", or only the bytes so far while the size is unknown.
     */
    public static String getProgressText(DownloadRecord record) {
        String done = FileSizeFormatter.format(record.getDownloadedBytes());
        // Total unknown: only the bytes so far, e.g. "1.5 MB".
        if (record.isTotalUnknown()) {
            return done;
        }
        // Its first two values go to getPercent for the percentage.
        int[] progress = ProgressCalculator.getProgress(record);
        return MyApplication.getInstance().getString(R.string.downloadProgressFormat, done,
                FileSizeFormatter.format(record.getTotalBytes()), ProgressCalculator.getPercent(progress[0], progress[1]));
    }

    /**
     * A failed download shows why it failed.
     */
    public static String getStatusText(DownloadRecord record) {
        if (record.isFailed()) {
            return DownloadErrors.getErrorMessage(record.getErrorCode());
        }
        // Neither finished, paused nor running counts as pending.
        int text = record.isFinished() ? R.string.downloadStatusFinished
                : record.isPaused() ? R.string.downloadStatusPaused
                : record.isRunning() ? R.string.notificationDownloadingText : R.string.downloadPending;
        return MyApplication.getInstance().getString(text);
    }

    /**
     * The speed while running, else the size once known.
     */
    public static String getSizeText(DownloadRecord record) {
        if (record.isRunning()) {
            // The speed is formatted like a size, e.g. "1.5 MB" placed into downloadSpeedFormat.
            return MyApplication.getInstance().getString(R.string.downloadSpeedFormat,
                    FileSizeFormatter.format(record.getSpeed()));
        }
        // Not running with an unknown size gives an empty text.
        return record.isTotalUnknown() ? "" : FileSizeFormatter.format(record.getTotalBytes());
    }
}
