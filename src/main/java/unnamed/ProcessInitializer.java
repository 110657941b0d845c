/*
 * Holds a CopyOnWriteArrayList and an optional tracker. The list copies its array on each write,
 * so it can be iterated while it is being changed. The (kind, flag) constructor stores neither
 * argument and leaves tracker null.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two merged roles: the activity's menu-provider list (kind, flag; items), and the process
 * tracker's activity-initialization listener (tracker).
 */
public final class ProcessInitializer {
    public final CopyOnWriteArrayList items = new CopyOnWriteArrayList();
    public ProcessLifecycleTracker tracker;

    public ProcessInitializer(int kind, boolean flag) {
    }

    public ProcessInitializer(ProcessLifecycleTracker tracker) {
        this.tracker = tracker;
    }
}
