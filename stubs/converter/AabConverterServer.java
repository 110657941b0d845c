/*
 * Stand-in for the AAB converter server that AabConverter posts bundles to (by default
 * http://203.0.113.10/aab/convert; the system property aab.converter.url points the app here).
 * POST /aab/convert takes a multipart form (mode=universal, file=<bundle>) and answers 200 with a
 * universal APK made from the bundle's base module: its dex files and root files, plus a binary
 * AndroidManifest.xml for the bundle's package made with Debian's aapt. A body that is not a
 * bundle gets 400 with the reason as text.
 * Start: java -cp target/classes converter.AabConverterServer <port>
 */
package converter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class AabConverterServer {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AAB converter stand-in: -Daab.converter.url=http://127.0.0.1:"
                + server.getAddress().getPort() + "/aab/convert");
    }

    /** Serves POST /aab/convert on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/aab/convert", AabConverterServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        try {
            byte[] bundle = filePart(exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders().getFirst("Content-Type"));
            out = convert(bundle);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } catch (IllegalArgumentException e) {
            status = 400;
            out = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The bytes of the multipart part named "file". */
    static byte[] filePart(byte[] body, String contentType) {
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) throw new IllegalArgumentException("Expected multipart/form-data");
        byte[] delim = ("\r\n--" + contentType.substring(boundaryAt + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        for (int p = indexOf(data, delim, 0); p >= 0; ) {
            int next = indexOf(data, delim, p + delim.length);
            if (next < 0) break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), p + delim.length);
            String head = new String(data, p, Math.max(headEnd - p, 0), StandardCharsets.ISO_8859_1);
            if (headEnd >= 0 && headEnd < next && head.contains("name=\"file\"")) {
                byte[] part = new byte[next - headEnd - 4];
                System.arraycopy(data, headEnd + 4, part, 0, part.length);
                return part;
            }
            p = next;
        }
        throw new IllegalArgumentException("No file part in the upload");
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Builds the universal APK from the bundle's base module. */
    static byte[] convert(byte[] bundle) throws IOException, InterruptedException {
        Map<String, byte[]> files = new TreeMap<>();
        byte[] manifest = null;
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bundle))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("base/manifest/AndroidManifest.xml")) manifest = zin.readAllBytes();
                else if (name.startsWith("base/dex/")) files.put(name.substring(9), zin.readAllBytes());
                else if (name.startsWith("base/root/")) files.put(name.substring(10), zin.readAllBytes());
            }
        }
        if (manifest == null) throw new IllegalArgumentException("Not an app bundle: no base/manifest/AndroidManifest.xml");
        String pkg = packageOf(manifest);
        if (pkg == null || !pkg.matches("[A-Za-z]\\w*(\\.[A-Za-z]\\w*)+")) {
            throw new IllegalArgumentException("Not an app bundle: the manifest names no valid package");
        }

        File dir = Files.createTempDirectory("aab").toFile();
        try {
            File xml = new File(dir, "AndroidManifest.xml");
            File apk = new File(dir, "out.apk");
            Files.writeString(xml.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + pkg + "\"><application/></manifest>");
            Process aapt = new ProcessBuilder("aapt", "package", "-M", xml.getPath(), "-I", FRAMEWORK, "-F", apk.getPath())
                    .redirectErrorStream(true).start();
            String log = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (aapt.waitFor() != 0) throw new IOException("aapt failed: " + log);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zout = new ZipOutputStream(bos); ZipFile made = new ZipFile(apk)) {
                for (ZipEntry e : java.util.Collections.list(made.entries())) {
                    zout.putNextEntry(new ZipEntry(e.getName()));
                    zout.write(made.getInputStream(e).readAllBytes());
                }
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    if (made.getEntry(f.getKey()) != null) continue;
                    zout.putNextEntry(new ZipEntry(f.getKey()));
                    zout.write(f.getValue());
                }
            }
            return bos.toByteArray();
        } finally {
            for (File f : dir.listFiles()) f.delete();
            dir.delete();
        }
    }

    /**
     * The package attribute of the root element of a protobuf XmlNode (aapt2's Resources.proto):
     * XmlNode.element = 1, XmlElement.attribute = 4, XmlAttribute.name = 2, .value = 3.
     */
    static String packageOf(byte[] node) {
        byte[] element = field(node, 1);
        if (element == null) return null;
        for (int[] pos = {0}; pos[0] < element.length; ) {
            int key = (int) varint(element, pos);
            byte[] attribute = skipOrRead(element, pos, key);
            if (key >>> 3 == 4 && attribute != null) {
                byte[] name = field(attribute, 2), value = field(attribute, 3);
                if (name != null && new String(name, StandardCharsets.UTF_8).equals("package")) {
                    return value == null ? "" : new String(value, StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** The first length-delimited field with this number, or null. */
    static byte[] field(byte[] msg, int number) {
        for (int[] pos = {0}; pos[0] < msg.length; ) {
            int key = (int) varint(msg, pos);
            byte[] v = skipOrRead(msg, pos, key);
            if (key >>> 3 == number && v != null) return v;
        }
        return null;
    }

    /** Reads a length-delimited value (returned) or skips any other wire type (null). */
    static byte[] skipOrRead(byte[] msg, int[] pos, int key) {
        switch (key & 7) {
            case 0: varint(msg, pos); return null;
            case 1: pos[0] += 8; return null;
            case 5: pos[0] += 4; return null;
            case 2:
                int len = (int) varint(msg, pos);
                if (len < 0 || pos[0] + len > msg.length) throw new IllegalArgumentException("Not an app bundle: bad manifest");
                byte[] v = java.util.Arrays.copyOfRange(msg, pos[0], pos[0] + len);
                pos[0] += len;
                return v;
            default: throw new IllegalArgumentException("Not an app bundle: bad manifest");
        }
    }

    static long varint(byte[] msg, int[] pos) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (pos[0] >= msg.length || shift > 63) throw new IllegalArgumentException("Not an app bundle: bad manifest");
            byte b = msg[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if (b >= 0) return value;
        }
    }
}
