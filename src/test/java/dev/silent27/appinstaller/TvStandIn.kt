package dev.silent27.appinstaller

import standin.TvDevice
import java.io.File
import java.net.BindException
import java.nio.file.Files

/**
 * The TV stand-in on 127.0.0.1:5555 with a temporary storage folder, started on first use. Another
 * test JVM here may hold the port: then this waits for it (test classes call [stop] when done).
 */
object TvStandIn {
    private var running: TvDevice? = null

    val device: TvDevice
        @Synchronized get() {
            running?.let { return it }
            val root = Files.createTempDirectory("tv-storage").toFile()
            // The 900 one-second retries wait about fifteen minutes for the port. The final
            // attempt outside the loop lets its BindException reach the caller.
            repeat(900) {
                try {
                    return TvDevice.start(root).also { running = it }
                } catch (e: BindException) {
                    Thread.sleep(1000)
                }
            }
            return TvDevice.start(root).also { running = it }
        }

    @Synchronized
    fun stop() {
        running?.stop()
        running = null
    }

    /** A device path (/sdcard/..., /data/...) in the stand-in's storage. */
    fun file(path: String): File = device.file(path)
}
