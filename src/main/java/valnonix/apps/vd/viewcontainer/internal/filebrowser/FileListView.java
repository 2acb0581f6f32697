package valnonix.apps.vd.viewcontainer.internal.filebrowser;

import android.view.View;

import java.io.File;
import java.util.List;

/**
 * A view that shows a list of files.
 */
public interface FileListView {

    void setItems(List<File> files);

    void claimView(View view);

    View getView();

}
