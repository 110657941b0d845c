/*
 * Provides a lazy file-tree walk that visits each directory before its contents, and a recursive
 * delete.
 */
package unnamed;

import java.io.File;

import kotlin.io.FileTreeWalk;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;

/** kotlin.io walk and deleteRecursively. */
public final class FileTreeUtils {
    public static FileTreeWalk walk(File file) {
        return FilesKt.walk(file, FileWalkDirection.TOP_DOWN);
    }

    public static boolean deleteRecursively(File file) {
        // Returns false if any entry could not be deleted, but it still tries to delete the rest.
        return FilesKt.deleteRecursively(file);
    }
}
