/*
 * A Thread that only passes its Runnable to Thread's constructor; start runs the task once.
 */
package unnamed;

/** A plain thread running one task. */
public final class WorkerThread extends Thread {
    public WorkerThread(Runnable task) {
        super(task);
    }
}
