/*
 * Waits on a one-count latch that only the posted runnable can release, then deletes through
 * FileTreeUtils. A handler runs posts in order, so reaching the countdown means every earlier post
 * has finished.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Deletes an extraction directory with all its content, once the main thread has run what was
 * posted to it before (the install that reads the extracted files). Run it on a worker thread.
 */
public final class TempDirCleaner implements Runnable {
    public final File dir;
    public final int kind;

    public TempDirCleaner(File dir, int kind) {
        this.dir = dir;
        this.kind = kind;
    }

    @Override
    public void run() {
        CountDownLatch mainThreadReached = new CountDownLatch(1);
        ApkScanner.mainHandler.post(mainThreadReached::countDown);
        try {
            mainThreadReached.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait and leaves the directory in place.
            return;
        }
        FileTreeUtils.deleteRecursively(dir);
    }
}
