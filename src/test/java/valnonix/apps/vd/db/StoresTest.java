/*
 * Checks that data written through the stores from AppRepositories comes back from the database
 * after a simulated process restart. Each test writes, calls restart to wait for the queued writes
 * and drop the singletons, then reads through newly created stores. Removed rows must stay gone.
 * The tests cover bookmarks with icons, visit history with titles and its size limit, timed
 * entries and whitelist hostnames.
 */
package valnonix.apps.vd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import valnonix.apps.vd.db.dao.BookmarkStore;
import valnonix.apps.vd.db.dao.FavoriteStore;
import valnonix.apps.vd.db.dao.SettingsStore;
import valnonix.apps.vd.dm.Phone;
import valnonix.apps.vd.models.Bookmark;
import valnonix.apps.vd.models.Favorite;
import valnonix.apps.vd.models.TimedEntry;

/** What one run writes through the stores, the next start reads back from SQLite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoresTest {

    @Before
    public void newDatabase() throws Exception {
        // Resetting here too means each test gets new store objects instead of ones left in static
        // fields by the test before.
        restart();
    }

    @Test
    public void storesComeBackAfterRestart() throws Exception {
        BookmarkStore bookmarks = AppRepositories.getBookmarkStore();
        bookmarks.add(new Bookmark("Kept", "http://a.test/", "1"));
        // This bookmark is added and removed before the restart, so only "Kept" should come back.
        Bookmark gone = new Bookmark("Gone", "http://b.test/", "2");
        bookmarks.add(gone);
        bookmarks.remove(gone);
        // The key is looked up by URL because it is assigned on insert; it is kept to compare with
        // the key of a bookmark added after the restart.
        long keptKey = bookmarks.findByUrl("http://a.test/").getKey();
        // The icon is 5 by 7 pixels, so the height read back, 7, cannot be mistaken for the width.
        bookmarks.setIcon(keptKey, Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888));

        FavoriteStore history = AppRepositories.getFavoriteStore();
        history.add(new Favorite("http://a.test/page"));
        history.add(new Favorite("http://b.test/"));
        // Only the first visit gets a title; b.test keeps none, which the checks after the restart
        // rely on.
        history.updateTitle("http://a.test/page", "Page A");

        SettingsStore filters = AppRepositories.getSettingsStore();
        TimedEntry list = new TimedEntry("EasyList", "https://lists.test/easylist.txt");
        filters.addEntry(list);
        // touch before updateEntry changes the saved time, and that value must be the one read
        // back.
        list.touch();
        filters.updateEntry(list);
        TimedEntry dropped = new TimedEntry("Other", "https://lists.test/other.txt");
        filters.addEntry(dropped);
        filters.removeEntry(dropped);

        AppRepositories.getWhiteList().addHostname("www.ads.test");
        AppRepositories.getWhiteList().addHostname("other.test");
        AppRepositories.getWhiteList().removeHostname("other.test");

        restart();

        List<Bookmark> savedBookmarks = AppRepositories.getBookmarkStore().getAll();
        assertEquals(1, savedBookmarks.size());
        assertEquals("Kept", savedBookmarks.get(0).getTitle());
        assertEquals("http://a.test/", savedBookmarks.get(0).getUrl());
        assertEquals(7, savedBookmarks.get(0).getIcon().getHeight());
        Bookmark added = new Bookmark("New", "http://c.test/", "3");
        AppRepositories.getBookmarkStore().add(added);
        // The recreated store must not hand out the key the kept bookmark already holds.
        assertNotEquals(keptKey, added.getKey());

        List<Favorite> visited = AppRepositories.getFavoriteStore().getAll();
        assertEquals(2, visited.size());
        // getAll lists visits oldest first, so the titled page is at index 0.
        assertEquals("Page A", visited.get(0).getTitle());
        assertEquals("http://b.test/", visited.get(1).getUrl());
        // b.test never got a title, so the host of its URL is expected in its place.
        assertEquals("b.test", visited.get(1).getTitle());

        List<TimedEntry> entries = AppRepositories.getSettingsStore().getEntries();
        assertEquals(1, entries.size());
        assertEquals("EasyList", entries.get(0).getUrl());
        assertEquals(list.getSavedAt(), entries.get(0).getSavedAt());
        assertFalse(entries.get(0).isExpired());
        assertTrue(AppRepositories.getSettingsStore().containsUrl("https://lists.test/easylist.txt"));
        assertFalse(AppRepositories.getSettingsStore().containsUrl("https://lists.test/other.txt"));

        assertEquals(Arrays.asList("www.ads.test"), AppRepositories.getWhiteList().getHostnames());
        assertEquals(Arrays.asList("ads.test"), AppRepositories.getWhiteList().getNormalizedHostnames());
    }

    @Test
    public void historyKeepsTheNewestVisitsUpToTheSetting() throws Exception {
        // The limit is stored as a string in the default shared preferences; commit writes it
        // before the first visit is added.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("browserHistorySize", "2").commit();
        FavoriteStore history = AppRepositories.getFavoriteStore();
        history.add(new Favorite("http://a.test/"));
        history.updateTitle("http://a.test/", "A");
        history.add(new Favorite("http://b.test/"));
        // A visit again makes a the newest and keeps its title; c then pushes b out.
        history.add(new Favorite("http://a.test/"));
        history.add(new Favorite("http://c.test/"));
        // b has already been pushed out, so this title has no row to land on and must not bring b
        // back.
        history.updateTitle("http://b.test/", "not stored any more");

        restart();
        List<Favorite> visited = AppRepositories.getFavoriteStore().getAll();
        assertEquals(2, visited.size());
        assertEquals("A", visited.get(0).getTitle());
        assertEquals("http://c.test/", visited.get(1).getUrl());

        // Clearing must also reach the database, so the history stays empty after another restart.
        AppRepositories.getFavoriteStore().clear();
        restart();
        assertTrue(AppRepositories.getFavoriteStore().getAll().isEmpty());
    }

    /**
     * Waits for the queued writes, then drops the open stores and database, as a new process
     * would start without them.
     */
    private static void restart() throws Exception {
        Phone.flushDatabase();
        Phone.forgetSingletons();
    }
}
