/*
 * Names the two agreements the dialog can show and maps a tab's position to one of them.
 */
package unnamed

/** Which agreement the agreements dialog shows. */
enum class AgreementType { USER, PRIVACY }

/** Click handler of an agreement tab: index 0 selects the user agreement, 1 the privacy policy. */
class AgreementTabSelect(private val onSelect: (AgreementType) -> Unit, private val index: Int) : () -> Unit {
    /**
     * Any index other than 0 or 1 throws IndexOutOfBoundsException.
     */
    override fun invoke() = onSelect(AgreementType.entries[index])
}
