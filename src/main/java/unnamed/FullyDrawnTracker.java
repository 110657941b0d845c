/*
 * Holds fields only. The executor and the report action are fixed at construction, while reported
 * and callbacks change later. lock is a dedicated monitor object kept for that state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** androidx FullyDrawnReporter's state: reportFullyDrawn marks it reported and runs the pending callbacks. */
public final class FullyDrawnTracker {
    public final ViewTreeOwnerSetter executor;
    public final ReportFullyDrawnCallback reportFullyDrawn;
    public final Object lock = new Object();
    public boolean reported;
    public final List<Action> callbacks = new ArrayList<>();

    public FullyDrawnTracker(ViewTreeOwnerSetter executor, ReportFullyDrawnCallback reportFullyDrawn) {
        this.executor = executor;
        this.reportFullyDrawn = reportFullyDrawn;
    }
}
