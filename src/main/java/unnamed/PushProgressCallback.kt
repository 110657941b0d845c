/*
 * A fun interface, so a Kotlin lambda (transferred, total) -> Boolean fits it.
 */
package unnamed

/** Push progress: bytes transferred so far and the file's total size; the result is ignored. */
fun interface PushProgressCallback {
    fun invoke(transferred: Long, total: Long): Boolean
}
