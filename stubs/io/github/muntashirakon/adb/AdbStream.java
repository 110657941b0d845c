/*
 * Stand-in for io.github.muntashirakon.adb.AdbStream of the ADB client library
 * io.github.muntashirakon:libadb-android, which no registry here serves. Own code, written from the
 * app's callers, not from the library. The app finds these members by reflection: getInputStream(),
 * getOutputStream(), write(byte[], int, int), read(byte[], int, int), flush(), closeWrite(), close().
 * One ADB stream of an AdbConnection: data from the device's WRTE packets is queued for reading;
 * each write goes out as WRTE packets of at most the device's payload size, each after the
 * device's OKAY for the previous one. closeWrite() sends this side's CLSE (end of input) and
 * keeps reading until the device closes the stream after the command's last output.
 */
package io.github.muntashirakon.adb;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

/**
 * Queues the device's WRTE payloads for blocking reads and sends writes as WRTE packets, while the
 * AdbConnection calls onOkay, onData and onClose as packets arrive. The write semaphore starts at
 * zero, so the first write waits for the OKAY that also sets remoteId, and each later chunk waits
 * for the next OKAY. onClose marks the stream closed and wakes blocked readers, which get -1 once
 * the queue is empty. It also frees one waiting writer, which then throws.
 */
public class AdbStream implements Closeable {
    private final AdbConnection connection;
    final int localId;
    private volatile int remoteId;
    private final Semaphore writeReady = new Semaphore(0);
    private final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
    private int position;
    private boolean closed, writeClosed;

    private final InputStream input = new InputStream() {
        @Override public int read() throws IOException {
            byte[] b = new byte[1];
            return AdbStream.this.read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }
        @Override public int read(byte[] b, int off, int len) throws IOException { return AdbStream.this.read(b, off, len); }
        @Override public int available() { return AdbStream.this.available(); }
        @Override public void close() throws IOException { AdbStream.this.close(); }
    };

    private final OutputStream output = new OutputStream() {
        @Override public void write(int b) throws IOException { AdbStream.this.write(new byte[]{(byte) b}, 0, 1); }
        @Override public void write(byte[] b, int off, int len) throws IOException { AdbStream.this.write(b, off, len); }
        @Override public void close() throws IOException { closeWrite(); }
    };

    AdbStream(AdbConnection connection, int localId) {
        this.connection = connection;
        this.localId = localId;
    }

    public InputStream getInputStream() { return input; }

    public OutputStream getOutputStream() { return output; }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) return 0;
        while (chunks.isEmpty() && !closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        if (chunks.isEmpty()) return -1;
        byte[] chunk = chunks.peek();
        int n = Math.min(len, chunk.length - position);
        System.arraycopy(chunk, position, b, off, n);
        position += n;
        if (position == chunk.length) {
            chunks.poll();
            position = 0;
        }
        return n;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            try {
                writeReady.acquire();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            synchronized (this) {
                if (closed || writeClosed) {
                    writeReady.release();
                    throw new IOException("ADB stream closed");
                }
            }
            int n = Math.min(len, connection.maxData);
            connection.send(AdbConnection.WRTE, localId, remoteId, Arrays.copyOfRange(b, off, off + n));
            off += n;
            len -= n;
        }
    }

    /** Each write is sent at once; nothing is held back. */
    public void flush() {
    }

    /** Ends this side's input; the device's output stays readable until the device closes. */
    public void closeWrite() throws IOException {
        synchronized (this) {
            if (closed || writeClosed) return;
            writeClosed = true;
        }
        connection.send(AdbConnection.CLSE, localId, remoteId, new byte[0]);
    }

    @Override
    public void close() throws IOException {
        closeWrite();
        connection.streams.remove(localId);
        onClose();
    }

    synchronized int available() {
        int n = -position;
        for (byte[] c : chunks) n += c.length;
        return Math.max(n, 0);
    }

    synchronized void awaitOpen(String destination) throws IOException, InterruptedException {
        while (remoteId == 0 && !closed) wait();
        if (remoteId == 0) throw new IOException("device refused " + destination);
    }

    synchronized void onOkay(int remote) {
        if (remoteId == 0) remoteId = remote;
        writeReady.release();
        notifyAll();
    }

    synchronized void onData(byte[] data) {
        if (data.length > 0 && !closed) chunks.add(data);
        notifyAll();
    }

    synchronized void onClose() {
        closed = true;
        writeReady.release();
        notifyAll();
    }
}
