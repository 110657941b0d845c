package unnamed

/** Push progress: bytes transferred so far and the file's total size; the result is ignored. */
fun interface ProgressCallback2 {
    fun invoke(transferred: Long, total: Long): Boolean
}
