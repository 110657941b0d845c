/*
 * Serves one file over HTTP from a blocking accept loop: run binds the port and handles clients
 * one after another, and serveClient reads only the request line, answers 405 to anything but GET,
 * 404 if the file is gone, and otherwise sends a 200 header followed by the file bytes. The
 * requested path is ignored, so every GET receives the same file. stopServer runs on another
 * thread and shares the running flag and the volatile socket with run.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Lightweight HTTP file server that serves a single APK file for installation.
 */
public final class ApkHttpServer implements Runnable {
    public final File apkFile;
    public final int port;
    public final AtomicBoolean running = new AtomicBoolean(true);
    /**
     * Volatile so that stopServer, on another thread, sees the socket that run assigns; it stays
     * null until run binds it.
     */
    public volatile ServerSocket serverSocket;

    public ApkHttpServer(File file, int port) {
        NullChecks.checkNotNullParameter(file, "file");
        this.apkFile = file;
        this.port = port;
    }

    /**
     * Stops the server socket, unblocking the accept loop.
     */
    public void stopServer() {
        running.set(false);
        try {
            ServerSocket s = serverSocket;
            if (s != null)
                s.close();
        } catch (Throwable unused) {
        }
    }

    @Override
    public void run() {
        try {
            // If binding fails, for example because the port is in use, the throwable is swallowed
            // and run returns without any signal.
            serverSocket = new ServerSocket(port);
            while (running.get()) {
                ServerSocket s = serverSocket;
                NullChecks.checkNotNull(s);
                Socket clientSocket = s.accept();
                NullChecks.checkNotNull(clientSocket);
                // Clients are served one at a time on this thread. A client that times out or
                // disconnects ends only its own request; the server goes on accepting.
                try {
                    // Only IOException is absorbed here; any other throwable from serveClient
                    // leaves the loop through the outer catch and closes the server.
                    serveClient(clientSocket);
                } catch (IOException unused) {
                }
            }
        } catch (Throwable unused) {
        } finally {
            try {
                ServerSocket s = serverSocket;
                if (s != null)
                    s.close();
            } catch (Throwable unused2) {
            }
        }
    }

    public final void serveClient(Socket socket) throws IOException {
        File file = apkFile;
        socket.setSoTimeout(5000);
        try {
            // Reads one char at a time in the platform default charset; the CR before the line
            // feed stays in the line, so "GET /a HTTP/1.1" plus CR splits into three parts, and
            // only the first part is used.
            InputStreamReader reader = new InputStreamReader(socket.getInputStream());
            StringBuilder builder = new StringBuilder();
            String method = "";
            // Read the request line up to the first line feed
            while (true) {
                int read = reader.read();
                if (read == -1 || read == '\n') {
                    break;
                }
                builder.append((char) read);
            }
            String requestLine = builder.toString();
            NullChecks.checkNotNullExpressionValue(requestLine, "toString(...)");
            List parts = StringsKt.split(requestLine, new String[]{" "}, false, 0);
            // Fewer than two parts leaves method empty, so a bare "GET" or an empty line gets 405.
            if (parts.size() >= 2) {
                method = (String) parts.get(0);
            }
            if (!NullChecks.areEqual(method, "GET")) {
                writeResponse(socket, "HTTP/1.1 405 Method Not Allowed\r\nConnection: close\r\n\r\n");
            } else if (!file.exists()) {
                writeResponse(socket, "HTTP/1.1 404 Not Found\r\nConnection: close\r\n\r\n");
            } else {
                writeResponse(socket,
                        "HTTP/1.1 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\nContent-Length: "
                        + file.length() + "\r\nConnection: close\r\n\r\n");
                // The header was already written unbuffered and flushed, so it reaches the socket
                // before any body bytes from this buffered stream.
                BufferedOutputStream outputStream = new BufferedOutputStream(socket.getOutputStream());
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[65536];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                } catch (Throwable t) {
                    // closeFinally closes the file stream and attaches any close failure to t as
                    // suppressed before t is rethrown.
                    CloseableKt.closeFinally(inputStream, t);
                    throw t;
                }
                inputStream.close();
            }
        } catch (Throwable t) {
            // Any failure while serving closes the socket before it propagates to run.
            CloseableKt.closeFinally(socket, t);
            throw t;
        }
        socket.close();
    }

    public static void writeResponse(Socket socket, String data) throws IOException {
        OutputStream out = socket.getOutputStream();
        byte[] bytes = data.getBytes(Charsets.UTF_8);
        NullChecks.checkNotNullExpressionValue(bytes, "getBytes(...)");
        out.write(bytes);
        out.flush();
    }
}
