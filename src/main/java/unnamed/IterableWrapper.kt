/*
 * Adapts an array, an Iterable, a sequence-builder block or a ready iterator to IterableSource,
 * with tag choosing how iterator() reads source.
 */
package unnamed

internal class IterableWrapper : IterableSource {
    private val source: Any?
    private val tag: Int
    constructor(block: suspend SequenceScope<Any?>.() -> Unit) {
        tag = 2
        source = block
    }
    constructor(source: Any?, tag: Int) {
        this.tag = tag
        this.source = source
    }
    override fun iterator(): Iterator<*> {
        when (tag) {
            0 -> return (source as Array<Any?>).iterator()
            1 -> return (source as Iterable<Any?>).iterator()
            2 -> {
                val gen = source as suspend SequenceScope<Any?>.() -> Unit
                return kotlin.sequences.iterator(gen)
            }
        }
        // Other tags return the stored iterator itself, so it is shared and not restarted between
        // calls.
        return source as Iterator<Any?>
    }
}
