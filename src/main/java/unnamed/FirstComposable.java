package unnamed;

/** A composable lambda body for ComposeLambdas that emits nothing. */
public final class FirstComposable {
    /**
     * A single shared instance; calling it only returns UnitValue.
     */
    public static final Object lambda = (SuspendBlock) (composer, changed) -> UnitValue.INSTANCE;
}
