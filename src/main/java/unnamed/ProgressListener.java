/*
 * Adapts one Function1 call to two kinds of target, so the type of target must match kind: a
 * MutableState for 7 and a Function1 otherwise. A mismatch makes the cast throw ClassCastException
 * on the first value. onProgress simply forwards to invoke, and both end with Unit.INSTANCE.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A progress or status callback. Kind 7 stores each value in the state it holds; any other kind
 * hands each value on to the function it holds.
 */
public class ProgressListener implements Function1<Object, Unit> {
    public final Object target;
    public final int kind;

    public ProgressListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object value) {
        if (kind == 7) {
            ((MutableState) target).setValue(value);
        } else {
            ((Function1) target).invoke(value);
        }
        return Unit.INSTANCE;
    }

    public void onProgress(Object value) {
        invoke(value);
    }
}
