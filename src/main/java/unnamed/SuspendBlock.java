package unnamed;

import kotlin.jvm.functions.Function2;

/** A Kotlin (Any?, Any?) -> Any?, such as a composable lambda (Composer, Int). */
public interface SuspendBlock extends Function2<Object, Object, Object> {
}
