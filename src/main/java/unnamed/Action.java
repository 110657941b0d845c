package unnamed;

import kotlin.jvm.functions.Function0;

/** A Kotlin () -> Any. */
public interface Action extends Function0<Object> {
}
