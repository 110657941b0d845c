/*
 * Stores enabled on the owner, then invokes its callback when one is set.
 */
package unnamed

suspend fun updateFlag(
    owner: FlagOwner,
    enabled: Boolean
) {
    owner.enabled = enabled
    owner.callback?.invoke()
}
