/*
 * Reads the bundled miner-block list, parses it into a new FilterSet and swaps that set into
 * FilterRepository. FilterRepository.getInstance starts updateInBackground when it first creates
 * its instance. Because getInstance stores the instance before starting the task, the task's own
 * getInstance call gets that same instance and starts no second load.
 */
package valnonix.apps.vd.blocking;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import valnonix.apps.vd.adblock.blocking.repository.FilterRepository;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.blocking.rules.FilterSet;
import valnonix.apps.vd.filterlist.FilterListParser;
import valnonix.apps.vd.util.StreamUtils;

/**
 * Loads the miner-block rules into FilterRepository from the list the app ships in its assets.
 */
public final class FilterUpdater implements Runnable {
    private static final String LIST_ASSET = "minerBlockList.txt";

    public final void update() {
        InputStream stream = null;
        try {
            stream = MyApplication.getInstance().getAssets().open(LIST_ASSET);
            // The repository's set is replaced only after the whole list is parsed into this fresh
            // one.
            FilterSet filterSet = new FilterSet();
            filterSet.addRule(FilterListParser.parse(LIST_ASSET, new String(StreamUtils.readAll(stream, 1048576))));
            FilterRepository.getInstance().setFilterSet(filterSet);
        } catch (IOException e) {
            // Without the asset the miner rules stay as they are.
        } finally {
            // Null when open failed, so there is nothing to close.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final void updateInBackground() {
        // The pool runs tasks in parallel, so this load does not wait behind the serial
        // filter-list tasks.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    @Override
    public final void run() {
        update();
    }
}
