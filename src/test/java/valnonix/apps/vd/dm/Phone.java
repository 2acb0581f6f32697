package valnonix.apps.vd.dm;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import valnonix.apps.vd.db.AppRepositories;
import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.dao.base.DatabaseWriter;
import valnonix.apps.vd.dm.model.DownloadRecord;
import valnonix.apps.vd.settings.Prefs;
import valnonix.apps.vd.settings.Settings;
import valnonix.apps.vd.util.StorageCompat;

/**
 * The phone's part in the tests: hands the service intents the app starts to one
 * DownloadService (Robolectric runs no service by itself), delivers broadcasts, and sets network,
 * battery, storage and permission as a device would have them.
 */
public final class Phone {
    public static Application app;
    public static File dir;
    /**
     * Built on the first service intent and then kept, so later intents reach the same service, as
     * on a device.
     */
    public static ServiceController<DownloadService> service;
    /** The records the service got back from its downloads when they ended or stopped. */
    public static final List<DownloadRecord> ended = new CopyOnWriteArrayList<>();
    /**
     * Rises with each startCommand, as the system's start ids do.
     */
    private static int startId;

    /**
     * A fresh process: the app's singletons forgotten, downloads to a folder with room, any network
     * allowed, storage permission granted, and the start intent of MyApplication delivered.
     */
    public static void start() {
        // This comes before anything opens the database, or the previous test's stores would be
        // reused.
        forgetSingletons();
        app = RuntimeEnvironment.getApplication();
        service = null;
        startId = 0;
        ended.clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(app.getFilesDir(), "Downloads");
        dir.mkdirs();
        // 1 << 20 total, free and available blocks leave room for every test file; a test
        // registers less to fill the disk.
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        Settings.setDirectoryRoot(dir.getPath());
        Prefs.putString("downloadInterface", "ANY");
        setWifi(true);
        // Delivers the intents the app's start queued.
        deliver();
    }

    /**
     * Drops the stores, the database helper and the volumes StorageCompat found, as a new process
     * starts without them, on a phone whose storage is mounted.
     */
    public static void forgetSingletons() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StorageCompat keeps the volumes it found in its provider; emptying the lists and
        // secondaryRoots makes it look them up again.
        Object provider = ReflectionHelpers.getStaticField(StorageCompat.class, "provider");
        ((List) ReflectionHelpers.getField(provider, "storagePaths")).clear();
        ((List) ReflectionHelpers.getField(provider, "writablePaths")).clear();
        ReflectionHelpers.setField(provider, "secondaryRoots", null);
        DatabaseHelper helper = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
        // The old helper is closed before its reference is dropped.
        if (helper != null) {
            helper.close();
        }
        for (Class<?> type : new Class<?>[]{AppRepositories.class, DatabaseHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final reference fields are set to null; a final field cannot be
                // set and a primitive one cannot hold null.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    ReflectionHelpers.setStaticField(field, null);
                }
            }
        }
    }

    /** Runs the started service intents and the main looper once. */
    public static void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents for any other service are dropped.
            if (!DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (DownloadActions.ACTION_ADD_DOWNLOAD.equals(intent.getAction())) {
                // Each record is kept in arrival order, so lastEnd finds the newest for a file.
                ended.add((DownloadRecord) intent.getSerializableExtra("DOWNLOAD_PARAM"));
            }
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // Runs what the commands posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms or so for at most 30 seconds, delivering intents each round; on timeout it
     * fails, listing every ended record as name=status/error.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                StringBuilder seen = new StringBuilder();
                for (DownloadRecord record : ended) {
                    seen.append(' ').append(new File(record.getLocalPath()).getName()).append('=')
                            .append(record.getStatus()).append('/').append(record.getErrorCode());
                }
                fail("Timed out waiting for " + what + "; ended:" + seen);
            }
            deliver();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // the phone's clock goes on with the real one
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The record of the download of this file, as the service got it when it last ended. */
    public static DownloadRecord awaitEnd(String fileName, int status) {
        // The status must match exactly.
        await(fileName + " ending with status " + status, () -> lastEnd(fileName) != null && lastEnd(fileName).getStatus() == status);
        return lastEnd(fileName);
    }

    public static DownloadRecord lastEnd(String fileName) {
        DownloadRecord last = null;
        for (DownloadRecord record : ended) {
            // Matched by file name only, so two downloads of one name in different folders would
            // count as one.
            if (new File(record.getLocalPath()).getName().equals(fileName)) {
                last = record;
            }
        }
        return last;
    }

    /** The stored record of this file, or null. */
    public static DownloadRecord stored(String fileName) {
        for (Object record : AppRepositories.getDownloadDao().getAll()) {
            if (new File(((DownloadRecord) record).getLocalPath()).getName().equals(fileName)) {
                return (DownloadRecord) record;
            }
        }
        return null;
    }

    /**
     * Waits until the stored record runs with at least minBytes downloaded; the store is read
     * again on every check.
     */
    public static DownloadRecord awaitRunning(String fileName, long minBytes) {
        await(fileName + " running", () -> stored(fileName) != null && stored(fileName).isRunning()
                && stored(fileName).getDownloadedBytes() >= minBytes);
        return stored(fileName);
    }

    /** Waits until the database writer has run every write given so far. */
    public static void flushDatabase() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        DatabaseWriter.getInstance().execute(db -> done.countDown());
        // The 10 second limit fails the test rather than hang it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    public static void setWifi(boolean connected) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Mobile data is always disconnected here, so Wi-Fi alone decides whether there is a
        // network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The system's connectivity broadcast after a change. */
    public static void connectivityChanged(boolean wifi) {
        setWifi(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        deliver();
    }

    /** The system's sticky battery state. */
    public static void battery(int percent, boolean plugged) {
        // Sticky, so a receiver registered later still gets the last state; a scale of 100 makes
        // the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
        deliver();
    }

    public static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        // The same size and seed always give the same bytes, so a test can rebuild what a file
        // should hold.
        new Random(seed).nextBytes(data);
        return data;
    }
}
