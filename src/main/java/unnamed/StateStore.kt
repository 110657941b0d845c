/*
 * Exposes the store as a MutableMap, so map-based code can read and put view models without
 * keeping its own copy.
 */
package unnamed

import androidx.lifecycle.ViewModelStore

/** androidx ViewModelStore; map is a view of its entries (a put replaces and clears the old one). */
open class StateStore : ViewModelStore() {
    @JvmField
    val map: MutableMap<String, ViewModel> = object : AbstractMutableMap<String, ViewModel>() {
        override fun get(key: String): ViewModel? = this@StateStore[key] as ViewModel?

        override fun put(key: String, value: ViewModel): ViewModel? = get(key).also { this@StateStore.put(key, value) }

        override val entries: MutableSet<MutableMap.MutableEntry<String, ViewModel>>
            get() = keys().associateWithTo(LinkedHashMap()) { get(it)!! }.entries
    }
}
