package dev.silent27.appinstaller

import standin.TvDevice
import java.io.File
import java.net.BindException
import java.nio.file.Files

/**
 * The TV stand-in on 127.0.0.1:5555, started once per JVM (on first use) with a temporary storage
 * folder. When another test JVM here already holds the port, its stand-in serves: that JVM named
 * its storage folder in [pointer].
 */
object TvStandIn {
    private val pointer = File(System.getProperty("java.io.tmpdir"), "tv-standin-root.txt")

    /** The stand-in started here, or null when another JVM's serves. */
    val device: TvDevice? by lazy {
        val root = Files.createTempDirectory("tv-storage").toFile()
        try {
            TvDevice.start(root).also { pointer.writeText(root.path) }
        } catch (e: BindException) {
            null
        }
    }

    /** A device path (/sdcard/..., /data/...) in the serving stand-in's storage. */
    fun file(path: String): File = File(device?.root ?: File(pointer.readText()), path.removePrefix("/"))
}
