/*
 * Stand-in for the TV (an Android TV with network ADB on port 5555), for runs and tests here.
 * A plain program: `java -cp target/classes standin.TvDevice [storage-folder]`, or TvDevice.start(folder)
 * in-process. It listens on 127.0.0.1:5555 and speaks ADB's packet protocol (CNXN, AUTH: accepts
 * the client's public key as a user tapping "allow" would and later checks the client's signature
 * against it, OPEN/OKAY/WRTE/CLSE with byte-sum checksums). Streams: "shell:"/"exec:" run a command
 * line through a tiny interpreter (quotes, && || ; | ( ), < > 2>&1) of only the commands the app
 * sends, against the storage folder (device paths /sdcard, /data/local/tmp ... live under it);
 * "sync:" takes pushes (SEND/DATA/DONE, answering OKAY or FAIL). Its pm keeps install sessions,
 * checks each APK is a zip with an AndroidManifest.xml and prints the package it installed.
 * It prints each command it runs.
 */
package standin;

import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * Serves each accepted socket on its own thread: serve() checks every packet's header and
 * checksum, runs the auth handshake, and routes OPEN, WRTE, OKAY and CLSE to per-connection Stream
 * objects keyed by local id. Each opened stream gets a thread running run(), which feeds the
 * client's writes through the stream's Pipe into the sync handler or the Shell. Output goes back
 * as WRTEs, each waiting on the semaphore that the client's OKAY releases. Install sessions and
 * accepted keys are shared by all connections, and a lost connection closes every stream's Pipe
 * and frees its writer.
 */
public final class TvDevice {
    static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f,
            WRTE = 0x45545257, CLSE = 0x45534c43, PORT = 5555, MAX_DATA = 256 * 1024;
    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03,
            0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    private static final byte[] NONE = new byte[0];

    /** The folder standing for the TV's storage. */
    public final File root;
    private final Set<PublicKey> keys = ConcurrentHashMap.newKeySet();
    private final ServerSocket server;
    private final Map<Integer, File> sessions = new ConcurrentHashMap<>();
    private int nextSession = 1000;

    public static void main(String[] args) throws IOException {
        TvDevice tv = start(new File(args.length > 0 ? args[0] : "tv-storage"));
        System.out.println("TV stand-in listening on 127.0.0.1:" + PORT + ", storage " + tv.root.getAbsolutePath());
    }

    /** Binds 127.0.0.1:5555 (throws when it is taken) and serves on a background thread. */
    public static TvDevice start(File root) throws IOException {
        return new TvDevice(root);
    }

    private TvDevice(File root) throws IOException {
        this.root = root.getAbsoluteFile();
        new File(this.root, "sdcard/Download").mkdirs();
        new File(this.root, "data/local/tmp").mkdirs();
        server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client), "tv-connection").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tv-accept");
        acceptor.start();
    }

    /** Stops taking connections and frees the port. */
    public void stop() throws IOException {
        server.close();
    }

    static void log(String s) {
        System.out.println("[tv] " + s);
    }

    // ── ADB transport ────────────────────────────────────────────────────

    private final class Connection {
        final DataInputStream in;
        final OutputStream out;
        final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
        int nextId = 1;

        Connection(Socket s) throws IOException {
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new BufferedOutputStream(s.getOutputStream());
        }

        synchronized void send(int cmd, int arg0, int arg1, byte[] data) throws IOException {
            ByteBuffer h = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            h.putInt(cmd).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum(data)).putInt(~cmd);
            out.write(h.array());
            out.write(data);
            out.flush();
        }
    }

    static int sum(byte[] data) {
        int total = 0;
        for (byte b : data) total += b & 0xff;
        return total;
    }

    /** One open stream: input from the client's WRTEs, output as WRTEs, one in flight at a time. */
    private static final class Stream extends OutputStream {
        final Connection conn;
        final int id, peer;
        final Semaphore ready = new Semaphore(1);
        final Pipe stdin = new Pipe();

        Stream(Connection conn, int id, int peer) {
            this.conn = conn;
            this.id = id;
            this.peer = peer;
        }

        @Override public void write(int b) throws IOException { write(new byte[]{(byte) b}, 0, 1); }

        @Override public void write(byte[] b, int off, int len) throws IOException {
            while (len > 0) {
                ready.acquireUninterruptibly();
                // Chunks are sized by this stub's own MAX_DATA, and the client's payload size from
                // its CNXN is ignored; a real adbd keeps to the size both sides agreed on.
                int n = Math.min(len, MAX_DATA);
                conn.send(WRTE, id, peer, Arrays.copyOfRange(b, off, off + n));
                off += n;
                len -= n;
            }
        }
    }

    /** A blocking byte queue: what the client writes, read by the command; ends at the client's CLSE. */
    static final class Pipe extends InputStream {
        private final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
        private int pos;
        private boolean closed;

        synchronized void add(byte[] b) { if (b.length > 0) chunks.add(b); notifyAll(); }

        @Override public synchronized void close() { closed = true; notifyAll(); }

        @Override public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        @Override public synchronized int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) return 0;
            while (chunks.isEmpty() && !closed) {
                try { wait(); } catch (InterruptedException e) { throw new InterruptedIOException(); }
            }
            if (chunks.isEmpty()) return -1;
            byte[] c = chunks.peek();
            int n = Math.min(len, c.length - pos);
            System.arraycopy(c, pos, b, off, n);
            pos += n;
            if (pos == c.length) { chunks.poll(); pos = 0; }
            return n;
        }
    }

    private void serve(Socket socket) {
        Connection conn = null;
        byte[] token = NONE;
        boolean authed = false;
        try (Socket s = socket) {
            conn = new Connection(s);
            while (true) {
                byte[] header = new byte[24];
                conn.in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int cmd = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt(), length = h.getInt(), check = h.getInt(), magic = h.getInt();
                if (magic != ~cmd || length < 0 || length > MAX_DATA) throw new IOException("bad packet header");
                byte[] data = new byte[length];
                conn.in.readFully(data);
                if (check != sum(data)) throw new IOException("bad packet checksum");
                Stream stream = conn.streams.get(arg1);
                if (cmd == CNXN || (cmd == AUTH && arg0 == 2 && !verify(token, data))) {
                    token = new byte[20];
                    new SecureRandom().nextBytes(token);
                    conn.send(AUTH, 1, 0, token);
                } else if (cmd == AUTH && (arg0 == 2 || arg0 == 3)) {
                    if (arg0 == 3) {
                        keys.add(parseKey(new String(data, StandardCharsets.UTF_8)));
                        log("accepted the client's key");
                    }
                    authed = true;
                    log("client connected");
                    conn.send(CNXN, 0x01000000, MAX_DATA, "device::ro.product.name=tv;ro.product.model=TV stand-in;\0".getBytes(StandardCharsets.UTF_8));
                } else if (cmd == OPEN && authed) {
                    String service = new String(data, StandardCharsets.UTF_8).replace("\0", "");
                    if (service.startsWith("shell:") || service.startsWith("exec:") || service.equals("sync:")) {
                        Stream opened = new Stream(conn, conn.nextId++, arg0);
                        conn.streams.put(opened.id, opened);
                        conn.send(OKAY, opened.id, arg0, NONE);
                        new Thread(() -> run(service, opened), "tv-stream").start();
                    } else {
                        // Only shell:, exec: and sync: are served here; a real adbd also serves
                        // other services such as tcpip: or reboot:, which this stub refuses with
                        // CLSE.
                        conn.send(CLSE, 0, arg0, NONE);
                    }
                } else if (cmd == WRTE && stream != null) {
                    stream.stdin.add(data);
                    conn.send(OKAY, stream.id, stream.peer, NONE);
                } else if (cmd == WRTE) {
                    conn.send(CLSE, arg1, arg0, NONE);
                } else if (cmd == OKAY && stream != null) {
                    stream.ready.release();
                } else if (cmd == CLSE && stream != null) {
                    stream.stdin.close();
                    stream.ready.release();
                }
            }
        } catch (Exception e) {
            log("client disconnected");
        } finally {
            if (conn != null) for (Stream stream : conn.streams.values()) { stream.stdin.close(); stream.ready.release(); }
        }
    }

    private boolean verify(byte[] token, byte[] signature) {
        for (PublicKey key : keys) {
            try {
                Signature verifier = Signature.getInstance("NONEwithRSA");
                verifier.initVerify(key);
                verifier.update(SHA1_PREFIX);
                verifier.update(token);
                if (verifier.verify(signature)) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /** ADB's public key text: base64 of (words, n0inv, modulus LE, R^2 LE, exponent), then " user@host". */
    private static PublicKey parseKey(String text) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Base64.getDecoder().decode(text.replace("\0", "").trim().split(" ")[0])).order(ByteOrder.LITTLE_ENDIAN);
        int words = b.getInt();
        b.getInt();
        byte[] n = new byte[words * 4];
        b.get(n);
        b.position(b.position() + words * 4);
        int e = b.getInt();
        byte[] be = new byte[n.length];
        for (int i = 0; i < n.length; i++) be[i] = n[n.length - 1 - i];
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, be), BigInteger.valueOf(e)));
    }

    private void run(String service, Stream stream) {
        try {
            OutputStream out = new BufferedOutputStream(stream, 65536);
            if (service.equals("sync:")) {
                sync(new DataInputStream(stream.stdin), out);
            } else {
                String line = service.substring(service.indexOf(':') + 1);
                log("$ " + line);
                // Words get no variable, glob or tilde expansion, so a "*" or "$X" reaches the
                // command as written, unlike in a real sh.
                new Shell(line).list(true, stream.stdin, out);
            }
            out.flush();
            stream.conn.streams.remove(stream.id);
            stream.conn.send(CLSE, stream.id, stream.peer, NONE);
        } catch (IOException e) {
            log("stream error: " + e);
        }
    }

    // ── sync: push ───────────────────────────────────────────────────────

    private void sync(DataInputStream in, OutputStream out) throws IOException {
        byte[] id = new byte[4];
        while (true) {
            try {
                in.readFully(id);
            } catch (EOFException e) {
                return;
            }
            String req = new String(id, StandardCharsets.US_ASCII);
            int len = Integer.reverseBytes(in.readInt());
            // STAT, LIST and RECV, which a real adbd's sync service answers, get FAIL here.
            if (!req.equals("SEND")) {
                if (!req.equals("QUIT")) reply(out, "FAIL", "unsupported sync request " + req);
                return;
            }
            byte[] spec = new byte[len];
            in.readFully(spec);
            String path = new String(spec, StandardCharsets.UTF_8);
            // The file mode after the comma is dropped, whereas a real adbd applies it to the
            // pushed file.
            path = path.substring(0, path.lastIndexOf(','));
            File target = file(path), part = new File(target.getPath() + ".part");
            out.write("OKAY".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            String error = null;
            long total = 0;
            OutputStream fo = null;
            try {
                fo = new FileOutputStream(part);
            } catch (IOException e) {
                // A real adbd creates missing parent directories and retries, but this stub fails
                // the push.
                error = "couldn't create file: No such file or directory";
            }
            while (true) {
                in.readFully(id);
                String what = new String(id, StandardCharsets.US_ASCII);
                int n = Integer.reverseBytes(in.readInt());
                if (what.equals("DATA")) {
                    byte[] chunk = new byte[n];
                    in.readFully(chunk);
                    if (fo != null) fo.write(chunk);
                    total += n;
                    out.write("OKAY".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } else if (what.equals("DONE")) {
                    if (fo != null) {
                        fo.close();
                        Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        target.setLastModified(n * 1000L);
                    }
                    break;
                } else {
                    error = "bad sync request " + what;
                    break;
                }
            }
            log("sync: push " + path + " (" + total + " bytes)" + (error == null ? "" : ": " + error));
            if (error == null) reply(out, "OKAY", ""); else reply(out, "FAIL", error);
        }
    }

    private static void reply(OutputStream out, String id, String message) throws IOException {
        byte[] m = message.getBytes(StandardCharsets.UTF_8);
        out.write(id.getBytes(StandardCharsets.US_ASCII));
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(m.length).array());
        out.write(m);
        out.flush();
    }

    /** A device path in the storage folder; /mnt/sdcard and /storage/emulated/0 are /sdcard. */
    public File file(String path) {
        if (!path.startsWith("/")) path = "/" + path;
        for (String alias : new String[]{"/mnt/sdcard", "/storage/emulated/0"}) {
            if (path.equals(alias) || path.startsWith(alias + "/")) path = "/sdcard" + path.substring(alias.length());
        }
        return new File(root, path.substring(1));
    }

    // ── the shell ────────────────────────────────────────────────────────

    /** Runs one command line, reading its tokens as it goes; operators are kept as "\0op". */
    private final class Shell {
        final List<String> tokens = new ArrayList<>();
        int pos;

        Shell(String line) {
            int i = 0, n = line.length();
            while (i < n) {
                char ch = line.charAt(i);
                if (ch == ' ' || ch == '\t' || ch == '\n') { i++; continue; }
                String op = null;
                for (String o : new String[]{"2>&1", "&&", "||", "|", ";", "(", ")", ">", "<"}) {
                    if (line.startsWith(o, i)) { op = o; break; }
                }
                if (op != null) { tokens.add("\0" + op); i += op.length(); continue; }
                StringBuilder w = new StringBuilder();
                while (i < n && " \t\n&|;()<>".indexOf(line.charAt(i)) < 0) {
                    ch = line.charAt(i++);
                    if (ch == '\'') {
                        int end = line.indexOf('\'', i);
                        w.append(line, i, end);
                        i = end + 1;
                    } else if (ch == '"') {
                        while (line.charAt(i) != '"') {
                            if (line.charAt(i) == '\\') i++;
                            w.append(line.charAt(i++));
                        }
                        i++;
                    } else if (ch == '\\' && i < n) {
                        w.append(line.charAt(i++));
                    } else {
                        w.append(ch);
                    }
                }
                tokens.add(w.toString());
            }
        }

        boolean at(String op) { return pos < tokens.size() && tokens.get(pos).equals("\0" + op); }

        int list(boolean run, InputStream in, OutputStream out) throws IOException {
            int status = pipeline(run, in, out);
            while (at("&&") || at("||") || at(";")) {
                String op = tokens.get(pos++);
                boolean go = run && (op.equals("\0;") || op.equals("\0&&") == (status == 0));
                int s = pipeline(go, in, out);
                if (go) status = s;
            }
            return status;
        }

        int pipeline(boolean run, InputStream in, OutputStream out) throws IOException {
            while (true) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int status = command(run, in, buffer);
                if (!at("|")) {
                    out.write(buffer.toByteArray());
                    return status;
                }
                pos++;
                in = new ByteArrayInputStream(buffer.toByteArray());
            }
        }

        int command(boolean run, InputStream in, OutputStream out) throws IOException {
            ByteArrayOutputStream group = null;
            int status = 0;
            List<String> words = new ArrayList<>();
            if (at("(")) {
                pos++;
                group = new ByteArrayOutputStream();
                status = list(run, in, group);
                pos++;
            }
            String from = null, to = null;
            while (pos < tokens.size() && !at("&&") && !at("||") && !at(";") && !at("|") && !at(")")) {
                String w = tokens.get(pos++);
                if (w.equals("\0>")) to = tokens.get(pos++);
                else if (w.equals("\0<")) from = tokens.get(pos++);
                else if (!w.equals("\0002>&1")) words.add(w);
            }
            if (!run) return 0;
            OutputStream target = out;
            if (to != null) {
                try {
                    target = new FileOutputStream(file(to));
                } catch (IOException e) {
                    out.write(("sh: can't create " + to + ": No such file or directory\n").getBytes(StandardCharsets.UTF_8));
                    return 1;
                }
            }
            try {
                if (group != null) {
                    target.write(group.toByteArray());
                    return status;
                }
                if (from != null) {
                    if (!file(from).isFile()) {
                        out.write(("sh: can't open " + from + ": No such file or directory\n").getBytes(StandardCharsets.UTF_8));
                        return 1;
                    }
                    in = new FileInputStream(file(from));
                }
                // Error lines are printed to the same target as normal output, so "> file"
                // captures them too, while a real shell sends them to stderr.
                PrintStream p = new PrintStream(target, true, "UTF-8");
                return words.isEmpty() ? 0 : exec(words, in, target, p);
            } finally {
                if (to != null) target.close();
                if (from != null) in.close();
            }
        }
    }

    private int exec(List<String> words, InputStream in, OutputStream out, PrintStream p) throws IOException {
        if (words.get(0).equals("toybox") || words.get(0).equals("busybox")) words = words.subList(1, words.size());
        String name = words.get(0);
        List<String> argv = words.subList(1, words.size());
        List<String> args = new ArrayList<>();
        Set<Character> flags = new HashSet<>();
        for (String s : argv) {
            if (s.startsWith("-") && s.length() > 1 && !name.equals("echo")) { for (char ch : s.substring(1).toCharArray()) flags.add(ch); }
            else args.add(s);
        }
        switch (name) {
            case "echo":
                // Options such as -n are printed as words and a newline always follows, whereas
                // toybox echo acts on them.
                p.println(String.join(" ", argv));
                return 0;
            case "test":
            case "[": {
                // Only "-f path" is asked.
                return file(argv.get(1)).isFile() ? 0 : 1;
            }
            case "mkdir": {
                int status = 0;
                for (String d : args) {
                    File f = file(d);
                    if (flags.contains('p') ? !f.mkdirs() && !f.isDirectory() : !f.mkdir()) {
                        p.println("mkdir: '" + d + "': " + (f.exists() ? "File exists" : "No such file or directory"));
                        status = 1;
                    }
                }
                return status;
            }
            case "chmod":
                // Only checks that the paths exist; no mode ever changes.
                return missing(p, name, args.subList(1, args.size()));
            case "rm": {
                int status = 0;
                for (String r : args) {
                    File f = file(r);
                    if (f.isDirectory() && !flags.contains('r')) { p.println("rm: " + r + ": is a directory"); status = 1; }
                    else if (f.exists()) delete(f);
                    else if (!flags.contains('f')) { p.println("rm: " + r + ": No such file or directory"); status = 1; }
                }
                return status;
            }
            case "cp": {
                // Flags such as -r are dropped, so there is no recursive copy as in toybox cp.
                File src = file(args.get(0)), dst = file(args.get(1));
                if (dst.isDirectory()) dst = new File(dst, src.getName());
                if (missing(p, name, args.subList(0, 1)) != 0) return 1;
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return 0;
            }
            case "cat":
                if (args.isEmpty()) { in.transferTo(out); return 0; }
                if (missing(p, name, args) != 0) return 1;
                for (String f : args) Files.copy(file(f).toPath(), out);
                return 0;
            case "dd": {
                Map<String, String> o = new HashMap<>();
                for (String s : args) if (s.contains("=")) o.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
                if (missing(p, name, List.of(o.get("if"))) != 0) return 1;
                // Only if= and of= are used, so bs, count and skip are ignored and the whole file
                // is copied. The single byte-count line differs from real dd's record summary.
                Files.copy(file(o.get("if")).toPath(), file(o.get("of")).toPath(), StandardCopyOption.REPLACE_EXISTING);
                p.println(file(o.get("of")).length() + " bytes copied");
                return 0;
            }
            case "stat": {
                if (missing(p, name, args.subList(flags.contains('c') ? 1 : 0, args.size())) != 0) return 1;
                for (String f : args.subList(flags.contains('c') ? 1 : 0, args.size())) {
                    File x = file(f);
                    // Only %s and %n are expanded, while real stat -c knows many more.
                    if (flags.contains('c')) p.println(args.get(0).replace("%s", String.valueOf(x.length())).replace("%n", f));
                    else p.println("  File: " + f + "\n  Size: " + x.length() + "\t " + (x.isDirectory() ? "directory" : "regular file")
                            + "\nModify: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(x.lastModified())));
                }
                return 0;
            }
            case "wc":
                // Always prints the byte count alone, whatever the flags; real wc with no flags
                // prints lines, words and bytes.
                p.println(in.transferTo(OutputStream.nullOutputStream()));
                return 0;
            case "ls": {
                if (missing(p, name, args) != 0) return 1;
                for (String f : args) {
                    File x = file(f);
                    File[] list = x.isDirectory() ? x.listFiles() : new File[]{x};
                    Arrays.sort(list);
                    for (File e : list) {
                        String shown = x.isDirectory() ? e.getName() : f;
                        if (!flags.contains('l')) { p.println(shown); continue; }
                        // Mode, link count, owner and group are fixed text, not the file's own.
                        p.println((e.isDirectory() ? "drwxrwx--x" : "-rw-rw----") + " 1 root sdcard_rw " + e.length() + " "
                                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.lastModified())) + " " + shown);
                    }
                }
                return 0;
            }
            case "find": {
                if (missing(p, name, args.subList(0, 1)) != 0) return 1;
                Pattern glob = Pattern.compile(argv.contains("-name") ? argv.get(argv.indexOf("-name") + 1).replace(".", "\\.").replace("*", ".*").replace("?", ".") : ".*");
                String type = argv.contains("-type") ? argv.get(argv.indexOf("-type") + 1) : "";
                find(file(args.get(0)), args.get(0), glob, type, p);
                return 0;
            }
            case "grep": {
                // The pattern is a Java regex rather than a POSIX basic one, and flags such as -q,
                // -i or -v have no effect.
                Pattern pattern = Pattern.compile(args.get(0));
                boolean found = false;
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    if (pattern.matcher(line).find()) { p.println(line); found = true; }
                }
                return found ? 0 : 1;
            }
            case "head": {
                int lines = 10;
                // Only the "-N" form is read, so "-n 5" falls back to 10 lines, unlike real head.
                for (String s : argv) if (s.matches("-\\d+")) lines = Integer.parseInt(s.substring(1));
                String[] all = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
                for (int i = 0; i < Math.min(lines, all.length); i++) if (!all[i].isEmpty() || all.length > 1) p.println(all[i]);
                return 0;
            }
            case "am":
                // No intent is sent, and every subcommand prints these broadcast lines with result
                // 0.
                p.println("Broadcasting: Intent { act=" + (argv.contains("-a") ? argv.get(argv.indexOf("-a") + 1) : "") + " dat=" + (argv.contains("-d") ? argv.get(argv.indexOf("-d") + 1) : "") + " }");
                p.println("Broadcast completed: result=0");
                return 0;
            case "pm":
                return pm(argv, p);
            default:
                p.println("sh: " + name + ": not found");
                return 127;
        }
    }

    private int missing(PrintStream p, String cmd, List<String> paths) {
        for (String f : paths) {
            if (!file(f).exists()) {
                p.println(cmd + ": " + f + ": No such file or directory");
                return 1;
            }
        }
        return 0;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    private void find(File f, String shown, Pattern glob, String type, PrintStream p) {
        if ((type.isEmpty() || type.equals(f.isDirectory() ? "d" : "f")) && glob.matcher(f.getName()).matches()) p.println(shown);
        File[] children = f.listFiles();
        if (children != null) for (File c : children) find(c, shown + "/" + c.getName(), glob, type, p);
    }

    // ── pm ───────────────────────────────────────────────────────────────

    private int pm(List<String> argv, PrintStream p) throws IOException {
        String verb = argv.get(0);
        List<String> rest = new ArrayList<>();
        for (String s : argv.subList(1, argv.size())) if (!s.startsWith("-")) rest.add(s);
        if (verb.equals("install-create")) {
            int id;
            // Real session ids are random, while these count up from 1000.
            synchronized (this) { id = nextSession++; }
            File dir = new File(root, "data/app-staging/session_" + id);
            dir.mkdirs();
            sessions.put(id, dir);
            p.println("Success: created install session [" + id + "]");
            return 0;
        }
        if (verb.equals("install")) {
            File dir = new File(root, "data/app-staging/direct");
            delete(dir);
            dir.mkdirs();
            File apk = new File(dir, "base.apk");
            if (!rest.isEmpty() && file(rest.get(0)).isFile()) Files.copy(file(rest.get(0)).toPath(), apk.toPath());
            else { p.println("Error: Unable to open file: " + (rest.isEmpty() ? "" : rest.get(0))); return 1; }
            return commit(dir, p);
        }
        File dir = rest.isEmpty() ? null : sessions.get(Integer.parseInt(rest.get(0)));
        if (dir == null) {
            p.println("Error: invalid session " + (rest.isEmpty() ? "" : rest.get(0)));
            return 1;
        }
        switch (verb) {
            case "install-write": {
                File src = file(rest.get(2));
                if (!src.isFile()) { p.println("Error: Unable to open file: " + rest.get(2)); return 1; }
                Files.copy(src.toPath(), new File(dir, rest.get(1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
                p.println("Success: streamed " + src.length() + " bytes");
                return 0;
            }
            case "install-commit":
                sessions.remove(Integer.parseInt(rest.get(0)));
                return commit(dir, p);
            case "install-abandon":
                sessions.remove(Integer.parseInt(rest.get(0)));
                delete(dir);
                p.println("Success");
                return 0;
            default:
                p.println("Error: unknown command " + verb);
                return 1;
        }
    }

    /** Installs the session's APKs: each must be a zip with AndroidManifest.xml; the base names the package. */
    private int commit(File dir, PrintStream p) throws IOException {
        File[] apks = dir.listFiles();
        Arrays.sort(apks);
        String pkg = null;
        for (File apk : apks) {
            byte[] manifest = null;
            try (ZipFile zip = new ZipFile(apk)) {
                if (zip.getEntry("AndroidManifest.xml") != null) manifest = zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes();
            } catch (IOException ignored) {
            }
            if (manifest == null) {
                delete(dir);
                p.println("Failure [INSTALL_PARSE_FAILED_NOT_APK: " + apk.getName() + " is not an APK]");
                log("pm: refused " + apk.getName() + ": not an APK");
                return 1;
            }
            // No signature, version or split consistency is checked, so any zip holding a manifest
            // installs; a real pm rejects unsigned APKs.
            if (pkg == null || apk.getName().equals("base.apk")) pkg = packageName(manifest);
        }
        if (apks.length == 0 || pkg == null) {
            delete(dir);
            p.println("Failure [INSTALL_FAILED_INVALID_APK]");
            return 1;
        }
        File app = new File(root, "data/app/" + pkg);
        delete(app);
        app.getParentFile().mkdirs();
        Files.move(dir.toPath(), app.toPath());
        StringBuilder names = new StringBuilder();
        for (File apk : apks) names.append(names.length() == 0 ? "" : ", ").append(apk.getName());
        log("pm: installed " + pkg + " (" + names + ")");
        p.println("Success");
        return 0;
    }

    /** The manifest's package: from binary XML (the first element's "package" attribute) or plain XML text. */
    static String packageName(byte[] manifest) {
        if (manifest.length > 0 && manifest[0] == '<') {
            Matcher matcher = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(manifest, StandardCharsets.UTF_8));
            return matcher.find() ? matcher.group(1) : null;
        }
        ByteBuffer b = ByteBuffer.wrap(manifest).order(ByteOrder.LITTLE_ENDIAN);
        List<String> strings = new ArrayList<>();
        int at = 8;
        while (at + 8 <= manifest.length) {
            int type = b.getShort(at) & 0xffff, size = b.getInt(at + 4);
            if (type == 0x0001) {
                int count = b.getInt(at + 8), start = at + b.getInt(at + 20);
                boolean utf8 = (b.getInt(at + 16) & 0x100) != 0;
                for (int i = 0; i < count; i++) {
                    int s = start + b.getInt(at + 28 + i * 4);
                    if (utf8) {
                        s += (manifest[s] & 0x80) != 0 ? 2 : 1;
                        int len = manifest[s] & 0x7f;
                        if ((manifest[s] & 0x80) != 0) len = (len << 8) | (manifest[++s] & 0xff);
                        strings.add(new String(manifest, s + 1, len, StandardCharsets.UTF_8));
                    } else {
                        int len = b.getShort(s) & 0xffff;
                        if ((len & 0x8000) != 0) { len = ((len & 0x7fff) << 16) | (b.getShort(s + 2) & 0xffff); s += 2; }
                        strings.add(new String(manifest, s + 2, len * 2, StandardCharsets.UTF_16LE));
                    }
                }
            } else if (type == 0x0102) {
                int attrs = at + 16 + (b.getShort(at + 24) & 0xffff), attrSize = b.getShort(at + 26) & 0xffff, count = b.getShort(at + 28) & 0xffff;
                for (int i = 0; i < count; i++) {
                    int r = attrs + i * attrSize;
                    if ("package".equals(strings.get(b.getInt(r + 4)))) return strings.get(b.getInt(r + 8));
                }
                return null;
            }
            if (size <= 0) break;
            at += size;
        }
        return null;
    }
}
