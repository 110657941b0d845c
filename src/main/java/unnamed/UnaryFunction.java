package unnamed;

import kotlin.jvm.functions.Function1;

/** A Kotlin (Any?) -> Any?. */
public interface UnaryFunction extends Function1<Object, Object> {
}
