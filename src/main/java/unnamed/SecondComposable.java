/*
 * Holds one shared lambda that ignores both arguments and returns UnitValue.INSTANCE.
 */
package unnamed;

/** A composable lambda body for ComposeLambdas that emits nothing. */
public final class SecondComposable {
    public static final Object lambda = (SuspendBlock) (composer, changed) -> UnitValue.INSTANCE;
}
