/*
 * invoke calls reportFullyDrawn whatever kind holds and returns UnitValue.INSTANCE, so it fits the
 * Action's Object result.
 */
package unnamed;

/** The () -> Unit that calls the activity's reportFullyDrawn (kind 0). */
public final class ReportFullyDrawnCallback implements Action {
    public final BaseActivity activity;
    public final int kind;

    public ReportFullyDrawnCallback(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        activity.reportFullyDrawn();
        return UnitValue.INSTANCE;
    }
}
