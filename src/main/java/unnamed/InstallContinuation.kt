/*
 * Continuation for AdbInstallHelper.pmStreamInstall: on resume it stores the result, marks state
 * and calls pmStreamInstall again with null arguments and itself. The file-level suppression lets
 * it extend the standard library's internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.FileInputStream
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class InstallContinuation(
    val owner: AdbInstallHelper,
    impl: ContinuationImpl
) : ContinuationImpl(impl) {
    var value: Any? = null
    var path: String? = null
    var stream: FileInputStream? = null
    var result: Any? = null
    // Coroutine label; the sign bit marks a resumed call
    var state: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        state = state or Int.MIN_VALUE
        return owner.pmStreamInstall(null, null, null, this)
    }
}
