/*
 * Creation extras whose entries live in map, obtained through entriesOf(this) when the object is
 * built. The copy constructor puts every entry of the given extras into that same map, and get
 * reads straight from it.
 */
package unnamed

import androidx.lifecycle.viewmodel.CreationExtras

/** androidx MutableCreationExtras with the library's own entry map open to the callers. */
class ViewModelCreationExtras() : CreationExtrasBase() {
    @JvmField
    val map: MutableMap<Any?, Any?> = entriesOf(this)

    constructor(initialExtras: CreationExtras) : this() {
        map.putAll(entriesOf(initialExtras))
    }

    /**
     * The cast is unchecked, so each key must map to a value of its own type T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: CreationExtras.Key<T>): T? = map[key] as T?
}
