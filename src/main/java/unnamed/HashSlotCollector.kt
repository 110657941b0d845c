/*
 * Walks an ItemTable's control words eight slot bytes at a time and passes each occupied slot's
 * item to a SuspendHandler, writing that slot's index into the shared SlotCursor just before each
 * handle call.
 */
package unnamed

class HashSlotCollector
internal constructor(
    private val table: ItemTable,
    private val slot: SlotCursor,
) : suspend (SuspendHandler) -> Unit {

    override suspend fun invoke(collector: SuspendHandler) {
        val data: LongArray = table.controlWords
        val base: Int = data.size - 2
        if (base < 0) {
            return
        }
        var block = 0
        while (true) {
            var group = data[block]
            // Skip groups in which every slot is empty or deleted
            if (group.inv() shl 7 and group and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                // Each group has eight slots except the last, where (block - base).inv() ushr 31
                // is 1: with base 2, blocks 0 and 1 give 8 and block 2 gives 7.
                val eslot = 8 - ((block - base).inv() ushr 31)
                for (j in 0 until eslot) {
                    // A control byte below 0x80 marks an occupied slot
                    if (group and 0xFFL < 128L) {
                        val index = (block shl 3) + j
                        slot.current = index
                        val item = table.items[index]
                        collector.handle(item)
                    }
                    group = group shr 8
                }
                if (eslot != 8) {
                    return
                }
            }
            if (block == base) {
                return
            }
            block += 1
        }
    }
}
