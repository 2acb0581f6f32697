package valnonix.apps.vd.db;

import valnonix.apps.vd.data.dao.DownloadPieceDao;
import valnonix.apps.vd.data.dao.FileChunkDao;
import valnonix.apps.vd.db.dao.AdblockWhitelist;
import valnonix.apps.vd.db.dao.BookmarkStore;
import valnonix.apps.vd.db.dao.DownloadDao;
import valnonix.apps.vd.db.dao.FavoriteStore;
import valnonix.apps.vd.db.dao.SettingsStore;

/**
 * The one place the stores are created, each once, on first use, and handed out. Each store
 * loads its table into memory when created.
 */
public final class AppRepositories {
    /**
     * Every getter is static synchronized on this class, which guards all these fields with one
     * lock.
     */
    private static SettingsStore settingsStore;
    private static BookmarkStore bookmarkStore;
    private static FavoriteStore favoriteStore;
    private static DownloadDao downloadDao;
    private static AdblockWhitelist whiteList;
    private static FileChunkDao fileChunkDao;
    private static DownloadPieceDao downloadPieceDao;

    /**
     * The ad-block filter lists (TimedEntry rows).
     */
    public static synchronized SettingsStore getSettingsStore() {
        // Concurrent first calls create the store once. Because all getters share the class lock,
        // a slow table load here also blocks the other getters.
        if (settingsStore == null) {
            settingsStore = new SettingsStore();
        }
        return settingsStore;
    }

    public static synchronized BookmarkStore getBookmarkStore() {
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkStore();
        }
        return bookmarkStore;
    }

    /**
     * The visited pages (browser history).
     */
    public static synchronized FavoriteStore getFavoriteStore() {
        if (favoriteStore == null) {
            favoriteStore = new FavoriteStore();
        }
        return favoriteStore;
    }

    public static synchronized DownloadDao getDownloadDao() {
        if (downloadDao == null) {
            downloadDao = new DownloadDao();
        }
        return downloadDao;
    }

    public static synchronized AdblockWhitelist getWhiteList() {
        if (whiteList == null) {
            whiteList = new AdblockWhitelist();
        }
        return whiteList;
    }

    /**
     * The segments of playlist downloads, also read as the cache of their segment lists.
     */
    public static synchronized FileChunkDao fileChunkDao() {
        if (fileChunkDao == null) {
            fileChunkDao = new FileChunkDao();
        }
        return fileChunkDao;
    }

    /**
     * The pieces of ranged downloads.
     */
    public static synchronized DownloadPieceDao downloadPieceDao() {
        if (downloadPieceDao == null) {
            downloadPieceDao = new DownloadPieceDao();
        }
        return downloadPieceDao;
    }
}
