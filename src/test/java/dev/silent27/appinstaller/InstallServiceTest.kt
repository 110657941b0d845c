/*
 * Robolectric tests of InstallService.install against the shadow PackageInstaller. install runs on
 * an IO coroutine while the test polls for the broadcast receiver the service registers for its
 * session. It then hands that receiver the status intent the system would send and waits for the
 * result. The progress callback records the last value in written.
 */
package dev.silent27.appinstaller

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ActionStatusReportingType
import unnamed.InstallService
import unnamed.InstallSource
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class InstallServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private var written = 0f

    /** Installs a 200 kB file and answers the session's commit with [status], as the system would. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun install(status: Intent): Result<PackageInstaller.SessionInfo?> {
        // 200 000 bytes of patterned data are written into the app's files directory as the APK.
        val apk = File(context.filesDir, "app.apk").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
        val job = GlobalScope.async(Dispatchers.IO) {
            // runCatching turns a thrown exception into the Result that the failure test inspects,
            // instead of losing it inside the coroutine.
            runCatching {
                InstallService.install(context, InstallSource.File(apk.path), true, { _, _, _ -> }, { current, _, _ -> written = current },
                    ActionStatusReportingType.SUBJECT_VERB, {})
            }
        }
        var receiver: android.content.BroadcastReceiver? = null
        // Polls up to 500 times at 10 ms intervals, about 5 s, for a receiver whose action ends in
        // INSTALL_SESSION_1, the first session id in a fresh shadow installer.
        for (i in 0 until 500) {
            receiver = shadowOf(context).registeredReceivers.firstOrNull { registered ->
                registered.intentFilter.actionsIterator().asSequence().any { it.endsWith("INSTALL_SESSION_1") }
            }?.broadcastReceiver
            if (receiver != null) break
            Thread.sleep(10)
        }
        // The !! fails the test if no receiver turned up in time.
        receiver!!.onReceive(context, status)
        return runBlocking { job.await() }
    }

    @Test
    fun writesTheWholeFileIntoTheSessionAndReturnsItsInfo() {
        val info = install(Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)).getOrThrow()
        assertEquals(1, info!!.sessionId)
        // A value of 1f means the last progress report covered the whole file.
        assertEquals(1f, written)
        // No file starting with install_ may be left in the cache directory after a successful
        // install.
        assertTrue(context.cacheDir.listFiles()!!.none { it.name.startsWith("install_") })
    }

    @Test
    fun aFailedCommitThrowsTheInstallerMessageAndAbandonsTheSession() {
        val result = install(Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID)
            .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_FAILED_INVALID_APK"))
        assertTrue(result.exceptionOrNull() is IOException)
        assertEquals("INSTALL_FAILED_INVALID_APK", result.exceptionOrNull()!!.message)
        // An empty session list shows that the failed session was abandoned and not left open.
        assertTrue(context.packageManager.packageInstaller.allSessions.isEmpty())
    }
}
