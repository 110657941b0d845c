/*
 * Messages posted through this handler are asynchronous, so the looper's synchronization barriers
 * do not hold them back.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** emoji2's main-thread async handler (Handler.createAsync, API 28). */
public final class AsyncHandlers {
    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
