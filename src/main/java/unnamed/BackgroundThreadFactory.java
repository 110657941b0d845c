/*
 * Every thread gets the same given name and Thread.MIN_PRIORITY, which is 1, the lowest Java
 * priority, so the scheduler favors other threads over this work.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/** emoji2's background executor factory: threads named as given, at low priority. */
public final class BackgroundThreadFactory implements ThreadFactory {
    public final String name;

    public BackgroundThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
