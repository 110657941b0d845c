package dev.silent27.appinstaller

import standin.TvDevice
import java.io.File
import java.net.BindException
import java.nio.file.Files

/** The TV stand-in on 127.0.0.1:5555, started once per JVM with a temporary storage folder. */
object TvStandIn {
    val device: TvDevice by lazy {
        val root = Files.createTempDirectory("tv-storage").toFile()
        // Another test JVM may hold port 5555 for a while: wait for it.
        repeat(300) {
            try {
                return@lazy TvDevice.start(root)
            } catch (e: BindException) {
                Thread.sleep(1000)
            }
        }
        TvDevice.start(root)
    }

    /** A device path (/sdcard/..., /data/local/tmp/...) in the stand-in's storage. */
    fun file(path: String): File = device.file(path)
}
