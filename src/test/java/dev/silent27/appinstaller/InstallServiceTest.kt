package dev.silent27.appinstaller

import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.os.Looper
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import unnamed.ActionStatusReportingType
import unnamed.InstallService
import unnamed.InstallSource
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class InstallServiceTest {
    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun sessionInstallWritesTheWholeFileAndAFailedCommitThrowsAndAbandonsTheSession() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val apk = File(context.cacheDir, "app.apk").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
        var written = 0f
        val install = GlobalScope.async(Dispatchers.IO) {
            runCatching {
                InstallService.install(context, InstallSource.File(apk.path), true, { _, _, _ -> }, { current, _, _ -> written = current },
                    ActionStatusReportingType.SUBJECT_VERB, {})
            }
        }
        val installer = shadowOf(context.packageManager.packageInstaller)
        val sessions = ReflectionHelpers.getField<Map<Int, PackageInstaller.Session>>(installer, "sessions")
        // Waits for the commit: the session then holds its status receiver.
        var committed: Int? = null
        for (i in 0 until 500) {
            committed = sessions.entries.firstOrNull { (_, s) ->
                ReflectionHelpers.getField<IntentSender?>(Shadow.extract(s), "statusReceiver") != null
            }?.key
            if (committed != null) break
            Thread.sleep(10)
        }
        installer.setSessionFails(committed!!)
        shadowOf(Looper.getMainLooper()).idle()
        val result = runBlocking { install.await() }
        assertTrue(result.exceptionOrNull() is IOException)
        assertEquals(1f, written)
        assertTrue(context.packageManager.packageInstaller.allSessions.isEmpty())
    }
}
