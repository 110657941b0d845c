/*
 * Base for suspending handlers mapping an untyped value to an untyped result.
 */
package unnamed

abstract class SuspendHandler {
    abstract suspend fun handle(value: Any?): Any?
}
