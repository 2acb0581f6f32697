package valnonix.apps.vd.playlist;

/**
 * Failure reasons passed to LoadCallback.onError.
 */
public enum PlaylistError {
    BAD_M3U8_FORMAT, // Файл не является корректным плэйлистом
    FILE_NOT_FOUND,  // Ошибка при доступе к файлу
    CANT_CONNECT,    // Ошибка при установке соединения
}
