@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

abstract class SuspendHandler {
    /**
     * Receives a resumed value together with the continuation it belongs to.
     */
    abstract suspend fun handle(value: Any?): Any?
}
