/*
 * Drives ApkHttpServer over real loopback sockets. request picks a free port, starts the server on
 * its own thread and sends each raw request on a new connection. It reads each whole reply until
 * the server closes the connection, then stops the server in finally, even when an assertion or
 * connection fails.
 */
package dev.silent27.appinstaller

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.ApkHttpServer
import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket

/** ApkHttpServer on a free loopback port: GET serves the file, 404 when it is missing, 405 for POST. */
class ApkHttpServerTest {
    private fun request(file: File, vararg requests: String): List<ByteArray> {
        // Port 0 lets the operating system choose a free port, which is released again before the
        // server binds to it.
        val port = ServerSocket(0).use { it.localPort }
        val server = ApkHttpServer(file, port)
        Thread(server).start()
        try {
            return requests.map { req ->
                connect(port).use { it.getOutputStream().write(req.toByteArray()); it.getInputStream().readBytes() }
            }
        } finally {
            server.stopServer()
        }
    }

    private fun connect(port: Int): Socket {
        // The server thread may not be listening yet, so the connection is retried up to 100 times
        // at 20 ms intervals, about 2 s in all, before the test fails.
        repeat(100) { try { return Socket("127.0.0.1", port) } catch (e: IOException) { Thread.sleep(20) } }
        error("server did not start")
    }

    // Requests are the request line alone: the server reads no further before it answers and closes.
    @Test
    fun answersGetWithFileAndOtherRequestsWithErrors() {
        // The 70000 bytes follow a repeating pattern, so a body in the wrong order or with bytes
        // missing fails the exact comparison below.
        val apk = File.createTempFile("app", ".apk").apply { writeBytes(ByteArray(70000) { it.toByte() }) }
        val (get, post) = request(apk, "GET /app.apk HTTP/1.1\r\n", "POST /app.apk HTTP/1.1\r\n")
        val head = "HTTP/1.1 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\nContent-Length: 70000\r\nConnection: close\r\n\r\n"
        assertArrayEquals(head.toByteArray() + apk.readBytes(), get)
        assertTrue(String(post).startsWith("HTTP/1.1 405 "))
        apk.delete()
        // With the temp file deleted, the same request path must now get 404.
        val (missing) = request(apk, "GET /app.apk HTTP/1.1\r\n")
        assertTrue(String(missing).startsWith("HTTP/1.1 404 "))
    }

    // The first client sends nothing and is dropped after the server's 5 s read timeout.
    @Test
    fun aClientThatTimesOutLeavesTheServerRunning() {
        val apk = File.createTempFile("app", ".apk").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The empty request writes nothing, so readBytes returns no bytes once the server closes
        // on timeout; the 200 that follows shows the server kept accepting.
        val (silent, get) = request(apk, "", "GET /app.apk HTTP/1.1\r\n")
        assertEquals(0, silent.size)
        assertTrue(String(get).startsWith("HTTP/1.1 200 "))
        apk.delete()
    }
}
