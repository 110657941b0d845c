/*
 * Static helpers in three groups that share no state. The first forwards null checks and equality
 * to Kotlin's Intrinsics. The second extracts, probes and packs ZIP archives, and the third gets
 * and sets a view tree's view-model owner. unzip resolves every entry against the destination's
 * canonical path, creates directories and copies file bytes with Kotlin's copyTo; extractApks and
 * isValidZip only delegate to unzip and isZipFile. addDirectoryToZip recurses through a directory
 * into a ZipOutputStream that the caller opens, finishes and closes.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

/** Kotlin's Intrinsics under the names the callers use. */
public class NullChecks {
    public static void checkNotNull(Object o) {
        // Throws NullPointerException when o is null.
        Intrinsics.checkNotNull(o);
    }

    public static void checkNotNullParameter(Object o, String name) {
        // On null, throws NullPointerException naming the parameter. checkParameterNotNull and
        // checkParameter behave the same way.
        Intrinsics.checkNotNullParameter(o, name);
    }

    public static void checkParameterNotNull(Object o, String name) {
        Intrinsics.checkNotNullParameter(o, name);
    }

    public static void checkParameter(Object o, String name) {
        Intrinsics.checkNotNullParameter(o, name);
    }

    public static void checkNotNullExpressionValue(Object o, String expression) {
        // On null, throws NullPointerException naming the expression. The three variants below
        // behave the same way.
        Intrinsics.checkNotNullExpressionValue(o, expression);
    }

    public static void checkExpressionNotNull(Object o, String expression) {
        Intrinsics.checkNotNullExpressionValue(o, expression);
    }

    public static void checkExpressionValue(Object o, String expression) {
        Intrinsics.checkNotNullExpressionValue(o, expression);
    }

    public static void checkExpression(Object o, String expression) {
        Intrinsics.checkNotNullExpressionValue(o, expression);
    }

    public static boolean areEqual(Object a, Object b) {
        // Null-aware equality: two nulls are equal, a single null is not, and otherwise
        // a.equals(b) decides.
        return Intrinsics.areEqual(a, b);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        // Always throws, naming the lateinit property that was read before it was assigned.
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    /** Extracts the whole archive into destDir, keeping paths; entries that would leave it are skipped. */
    public static void unzip(File zip, File destDir) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The trailing separator keeps a sibling such as /data/out2 from passing the prefix
            // test for /data/out.
            String root = destDir.getCanonicalPath() + File.separator;
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                // Canonicalising resolves .. and symbolic links. An entry named ../x therefore
                // resolves outside root and is skipped by the check below.
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created first, because entries can arrive in any order, or with no
                // directory entry at all.
                out.getParentFile().mkdirs();
                // try-with-resources closes both streams for each entry, even when copying throws.
                // A file already at out is overwritten.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    // Copies through a buffer of Kotlin's default size, 8 KiB.
                    ByteStreamsKt.copyTo(in, os, ConstantsKt.DEFAULT_BUFFER_SIZE);
                }
            }
        }
    }

    public static void extractApks(File apks, File destDir) throws IOException {
        unzip(apks, destDir);
    }

    /** True when the file opens as a ZIP archive. */
    public static boolean isZipFile(File file) {
        // The archive is opened only to see whether ZipFile accepts it, and is closed at once. Any
        // IOException, including one for a missing file, gives false.
        try (ZipFile ignored = new ZipFile(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isValidZip(File file) {
        return isZipFile(file);
    }

    /** Adds the files below dir, named relative to root. */
    public static void addDirectoryToZip(ZipOutputStream zip, File root, File dir) throws IOException {
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is added.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Directories get no entry of their own, so an empty directory does not appear in
                // the archive.
                addDirectoryToZip(zip, root, child);
                continue;
            }
            // Example: with root /a, the file /a/b/c.txt becomes entry b/c.txt. Any platform
            // separator is turned into /, because ZIP entry names use /.
            zip.putNextEntry(new ZipEntry(FilesKt.toRelativeString(child, root).replace(File.separatorChar, '/')));
            try (InputStream in = new FileInputStream(child)) {
                ByteStreamsKt.copyTo(in, zip, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
            zip.closeEntry();
        }
    }

    /** androidx ViewTreeViewModelStoreOwner get/set (the view-owner helpers). */
    public static androidx.lifecycle.ViewModelStoreOwner getViewModelOwner(android.view.View view) {
        // Returns the owner set on this view or on its nearest ancestor that has one, or null if
        // none does.
        return androidx.lifecycle.ViewTreeViewModelStoreOwner.get(view);
    }

    public static void setViewModelOwner(android.view.View view, androidx.lifecycle.ViewModelStoreOwner owner) {
        // Both setters store owner on this view, so get on this view or on any of its descendants
        // finds it.
        androidx.lifecycle.ViewTreeViewModelStoreOwner.set(view, owner);
    }

    public static void setViewModelStoreOwner(android.view.View view, androidx.lifecycle.ViewModelStoreOwner owner) {
        androidx.lifecycle.ViewTreeViewModelStoreOwner.set(view, owner);
    }
}
