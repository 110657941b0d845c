package unnamed;

/** A composable lambda body for ComposeLambdas; the original body is not in the tree, so it emits nothing. */
public final class SecondComposable {
    public static final Object lambda = (SuspendBlock) (composer, changed) -> UnitValue.INSTANCE;
}
