/*
 * Keeps regular files whose names end in .obb in any letter case, so MAIN.OBB passes; directories
 * never do.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

import kotlin.text.StringsKt;

/** Accepts .obb files. */
public final class ObbFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && StringsKt.endsWith(file.getName(), ".obb", true);
    }
}
