/*
 * Runs one TvInstallCoordinator step on an APK file as a suspend block, ignores the given scope
 * and returns that step's result.
 */
package unnamed

import android.content.Context
import dev.silent27.appinstaller.util.TvInstallCoordinator
import kotlinx.coroutines.CoroutineScope
import java.io.File

class TvApkPrepareLambda(
    private val appContext: Context,
    private val apkFile: File,
    private val mode: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Only mode 0 extracts; every other value converts via the server.
        return when (mode) {
            0 -> TvInstallCoordinator.extractAllApks(appContext, apkFile)
            else -> TvInstallCoordinator.convertAabViaServer(appContext, apkFile)
        }
    }
}
