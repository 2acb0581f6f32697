/*
 * Resumes the download whose DownloadRecord the adapter set as the clicked button's tag when
 * binding the row. Each click uses a new DownloadController.
 */
package valnonix.apps.vd.viewcontainer.internal.download;

import android.view.View;

import valnonix.apps.vd.dm.DownloadController;
import valnonix.apps.vd.dm.model.DownloadRecord;

final class ResumeClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;

    ResumeClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View clicked) {
        DownloadRecord record = (DownloadRecord) clicked.getTag();
        new DownloadController().resumeDownload(record);
    }
}
