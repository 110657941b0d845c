/*
 * Wraps a loader callback so that the executor running the load is shut down once the load ends,
 * whether it succeeds or fails.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

import java.util.concurrent.ThreadPoolExecutor;

/** Passes the loaded metadata or the failure on to the loader callback, then shuts the executor down. */
public final class EmojiInitCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    public final ComparisonKt callback;
    public final ThreadPoolExecutor executor;

    public EmojiInitCallback(ComparisonKt callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(MetadataRepo metadataRepo) {
        // The finally block shuts the executor down even if the wrapped callback throws. Shutdown
        // lets queued work finish but accepts no new tasks.
        try {
            callback.onLoaded(metadataRepo);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            callback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
