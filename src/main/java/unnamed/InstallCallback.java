/*
 * Routes a value to one of two places according to kind: in kind 2 it goes into two MutableStates,
 * otherwise to a stored message callback. onError feeds its message into the same invoke, while
 * onSuccess does nothing unless a subclass overrides it.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An install callback. Kind 2 writes each value into the two states (progress, busy); any other
 * kind hands each value (a message) to the (String) -> Unit it holds.
 */
public class InstallCallback implements Function1<Object, Unit> {
    public final Object first;
    public final Object second;
    public final int kind;

    public InstallCallback(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    public InstallCallback(Context context, Function1<? super String, Unit> callback) {
        // This constructor always uses kind 1, where invoke reads only second.
        this(context, callback, 1);
    }

    @Override
    public Unit invoke(Object value) {
        // In kind 2 both states get the same value, so first and second must both be
        // MutableStates, or the casts throw.
        if (kind == 2) {
            ((MutableState) first).setValue(value);
            ((MutableState) second).setValue(value);
        } else {
            ((Function1) second).invoke(value);
        }
        return Unit.INSTANCE;
    }

    public void onSuccess(String packageName) {
    }

    public void onError(String message) {
        invoke(message);
    }
}
