package unnamed;

import java.io.File;

/** Deletes an extraction directory with all its content. */
public final class TempDirCleaner implements Runnable {
    public final File dir;
    public final int kind;

    public TempDirCleaner(File dir, int kind) {
        this.dir = dir;
        this.kind = kind;
    }

    @Override
    public void run() {
        FileTreeUtils.deleteRecursively(dir);
    }
}
