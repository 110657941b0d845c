/*
 * Holds three shared ComposableLambda instances, built once when the class loads, each wrapping
 * one composable's lambda under its own fixed integer key with tracking turned off.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeLambdas {
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(205029165, false, FirstComposable.lambda);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(875999406, false, SecondComposable.lambda);
    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(-876701477, false, ThirdComposable.lambda);
}
