package valnonix.apps.vd.adblock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.Before;

import valnonix.apps.vd.adblock.blocking.filterformat.FilterSource;
import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.models.TimedEntry;
import valnonix.apps.vd.settings.Prefs;

/** The start of the ad-block tests: no list subscribed or loaded, ad blocking on. */
public abstract class AdBlockTestBase {

    @Before
    public void noLists() {
        // The lists and stores are the process's: each test starts from none.
        for (Object entry : AppRepositories.getSettingsStore().getEntries()) {
            AppRepositories.getSettingsStore().removeEntry((TimedEntry) entry);
        }
        // The first use in a process loads the cache while ad blocking is on; these tests set the
        // lists themselves.
        Prefs.putBoolean("adBlockEnable", false);
        new AdBlockFilterList();
        FilterSource.resetFilters();
        Prefs.putBoolean("adBlockEnable", true);
    }

    /**
     * Checks at most 400 times, 50 ms apart, so about 20 seconds. Each round first runs the main
     * looper's queued tasks, since results may be posted there. A last check fails the test if the
     * condition is still false.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
