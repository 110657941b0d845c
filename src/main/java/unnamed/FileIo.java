/*
 * Reads a whole file into one string, decoding it as UTF-8.
 */
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/** kotlin.io readText. */
public final class FileIo {
    public static String readText(File file) {
        return FilesKt.readText(file, Charsets.UTF_8);
    }
}
