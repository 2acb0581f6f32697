/*
 * Concatenates the sources into the target in list order, reusing one 64 KiB buffer for all of
 * them.
 */
package valnonix.apps.vd.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes the given files one after another into the target, in list order, replacing the target.
 */
public final class FileMerger {

    private List<File> sources;
    private File target;

    public FileMerger(List<File> sources, File target) {
        this.sources = sources;
        this.target = target;
    }

    public void merge() throws IOException {
        byte[] buffer = new byte[64 * 1024];
        // Opening truncates an existing target; an IOException from any source ends the merge,
        // keeping the bytes copied so far.
        try (OutputStream out = new FileOutputStream(target)) {
            for (File source : sources) {
                // Each source closes before the next one opens.
                try (InputStream in = new FileInputStream(source)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
