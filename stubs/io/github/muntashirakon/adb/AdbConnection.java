/*
 * Stand-in for io.github.muntashirakon.adb.AdbConnection of the ADB client library
 * io.github.muntashirakon:libadb-android, which no registry here serves. Own code, written from the
 * app's callers (ConnectAdbLambda, execShell, ShellStreamLambda, PushFileTask), not from the
 * library: Builder (host, port, private key, certificate), connect(), open(), isConnected(), close().
 * It speaks ADB's packet protocol over TCP: 24-byte little-endian headers (command, arg0, arg1,
 * length, byte-sum checksum of the payload, command ^ 0xffffffff), CNXN, AUTH (signs the device's
 * token with the private key; when the device does not know the key, sends the certificate's
 * public key in ADB's format), OPEN/OKAY/WRTE/CLSE streams with one WRTE in flight per stream.
 */
package io.github.muntashirakon.adb;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdbConnection implements Closeable {
    static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f,
            WRTE = 0x45545257, CLSE = 0x45534c43;
    static final int VERSION = 0x01000000, MAX_DATA = 256 * 1024;
    /** DER prefix of a SHA-1 DigestInfo: adbd verifies the 20-byte token as a SHA-1 digest. */
    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03,
            0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};

    private final String host;
    private final int port;
    private final PrivateKey privateKey;
    private final Certificate certificate;
    private Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private volatile boolean connected;
    private int nextId = 1;
    int maxData = 4096;
    final Map<Integer, AdbStream> streams = new ConcurrentHashMap<>();

    public static class Builder {
        private String host;
        private int port = 5555;
        private PrivateKey privateKey;
        private Certificate certificate;

        public Builder setHost(String host) { this.host = host; return this; }
        public Builder setPort(int port) { this.port = port; return this; }
        public Builder setPrivateKey(PrivateKey key) { this.privateKey = key; return this; }
        public Builder setCertificate(Certificate certificate) { this.certificate = certificate; return this; }
        public AdbConnection build() { return new AdbConnection(this); }
    }

    private AdbConnection(Builder b) {
        host = b.host;
        port = b.port;
        privateKey = b.privateKey;
        certificate = b.certificate;
    }

    /** Connects and authenticates; throws when the device cannot be reached or answers wrongly. */
    public boolean connect() throws IOException, GeneralSecurityException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 10000);
        socket.setSoTimeout(10000);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new BufferedOutputStream(socket.getOutputStream());
        send(CNXN, VERSION, MAX_DATA, "host::\0".getBytes(StandardCharsets.UTF_8));
        boolean signed = false;
        while (true) {
            Packet p = Packet.read(in);
            if (p.cmd == CNXN) {
                maxData = Math.min(MAX_DATA, p.arg1);
                break;
            }
            // Any other packet here ends the handshake with an IOException in this stub. That
            // includes STLS from a device that asks for TLS, whereas the library can switch such a
            // connection to TLS.
            if (p.cmd != AUTH || p.arg0 != 1) throw new IOException("unexpected ADB packet during handshake");
            if (!signed) {
                Signature signer = Signature.getInstance("NONEwithRSA");
                signer.initSign(privateKey);
                signer.update(SHA1_PREFIX);
                signer.update(p.data);
                send(AUTH, 2, 0, signer.sign());
                signed = true;
            } else {
                send(AUTH, 3, 0, publicKey());
            }
        }
        socket.setSoTimeout(0);
        connected = true;
        Thread reader = new Thread(this::readLoop, "adb-" + host);
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    /** Opens a service stream ("shell:cmd", "exec:cmd", "sync:"); throws when the device refuses it. */
    public AdbStream open(String destination) throws IOException, InterruptedException {
        if (!connected) throw new IOException("not connected");
        AdbStream stream;
        synchronized (this) {
            stream = new AdbStream(this, nextId++);
        }
        streams.put(stream.localId, stream);
        send(OPEN, stream.localId, 0, (destination + "\0").getBytes(StandardCharsets.UTF_8));
        stream.awaitOpen(destination);
        return stream;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void close() throws IOException {
        connected = false;
        if (socket != null) socket.close();
    }

    private void readLoop() {
        try {
            while (true) {
                Packet p = Packet.read(in);
                AdbStream stream = streams.get(p.arg1);
                if (stream == null) continue;
                if (p.cmd == OKAY) {
                    stream.onOkay(p.arg0);
                } else if (p.cmd == WRTE) {
                    stream.onData(p.data);
                    send(OKAY, p.arg1, p.arg0, new byte[0]);
                } else if (p.cmd == CLSE) {
                    streams.remove(p.arg1);
                    stream.onClose();
                }
            }
        } catch (IOException e) {
            // The device closed the connection or sent a broken packet.
        } finally {
            connected = false;
            for (AdbStream stream : streams.values()) stream.onClose();
            streams.clear();
        }
    }

    synchronized void send(int cmd, int arg0, int arg1, byte[] data) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(cmd).putInt(arg0).putInt(arg1).putInt(data.length).putInt(Packet.checksum(data)).putInt(~cmd);
        out.write(header.array());
        out.write(data);
        out.flush();
    }

    /** ADB's RSA public key format: base64 of (words, -1/n mod 2^32, n, R^2 mod n, e), little-endian. */
    private byte[] publicKey() {
        RSAPublicKey key = (RSAPublicKey) certificate.getPublicKey();
        BigInteger n = key.getModulus();
        int words = (n.bitLength() + 31) / 32;
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        ByteBuffer b = ByteBuffer.allocate(12 + words * 8).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(words).putInt(n.mod(r32).modInverse(r32).negate().intValue());
        b.put(littleEndian(n, words * 4)).put(littleEndian(BigInteger.ONE.shiftLeft(words * 64).mod(n), words * 4));
        b.putInt(key.getPublicExponent().intValue());
        return (Base64.getEncoder().encodeToString(b.array()) + " app@appinstaller\0").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] littleEndian(BigInteger v, int size) {
        byte[] be = v.toByteArray(), r = new byte[size];
        for (int i = 0; i < size && i < be.length; i++) r[i] = be[be.length - 1 - i];
        return r;
    }

    static final class Packet {
        int cmd, arg0, arg1;
        byte[] data;

        static Packet read(DataInputStream in) throws IOException {
            byte[] header = new byte[24];
            in.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            Packet p = new Packet();
            p.cmd = h.getInt();
            p.arg0 = h.getInt();
            p.arg1 = h.getInt();
            int length = h.getInt(), sum = h.getInt(), magic = h.getInt();
            if (magic != ~p.cmd || length < 0 || length > 1024 * 1024) throw new IOException("bad ADB packet header");
            p.data = new byte[length];
            in.readFully(p.data);
            if (sum != checksum(p.data)) throw new IOException("bad ADB packet checksum");
            return p;
        }

        static int checksum(byte[] data) {
            int sum = 0;
            for (byte x : data) sum += x & 0xff;
            return sum;
        }
    }
}
