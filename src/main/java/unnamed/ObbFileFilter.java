package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Accepts .obb files. */
public final class ObbFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && NumberParser.endsWith(file.getName(), true, ".obb");
    }
}
