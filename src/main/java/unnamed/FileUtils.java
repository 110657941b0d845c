/*
 * getExtension gives the text after the last dot of the file name, or an empty string if there is
 * none.
 */
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

/** kotlin.io file helpers. */
public final class FileUtils {
    public static String getExtension(File file) {
        return FilesKt.getExtension(file);
    }

    public static boolean deleteRecursively(File file) {
        return FilesKt.deleteRecursively(file);
    }
}
