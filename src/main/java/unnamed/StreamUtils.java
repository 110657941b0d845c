/*
 * Static pass-throughs to kotlin.io, androidx tracing and the saved-state APIs, plus the XAPK
 * manifest reader. The class is not final, so other classes can extend it.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;
import androidx.tracing.Trace;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/** kotlin.io copyTo, androidx tracing and view-tree saved-state helpers; also a base class. */
public class StreamUtils {
    public static long copy(InputStream input, OutputStream output) {
        // Copies in 8 KB chunks until input ends and returns the byte count; neither stream is
        // closed here.
        return ByteStreamsKt.copyTo(input, output, 8192);
    }

    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }

    public static void setSavedStateOwner(View view, SavedStateRegistryOwner owner) {
        ViewTreeSavedStateRegistryOwner.set(view, owner);
    }

    /** The XAPK's manifest.json in dir (split_apks and expansions files), or null when it has none. */
    public static XapkManifest parseManifest(File dir) throws JSONException {
        File file = new File(dir, "manifest.json");
        if (!file.isFile()) {
            return null;
        }
        // The whole file is read as UTF-8 text; malformed JSON throws JSONException.
        JSONObject json = new JSONObject(FilesKt.readText(file, Charsets.UTF_8));
        // A missing package_name gives null rather than an empty string, because of the null
        // fallback.
        return new XapkManifest(dir, json.optString("package_name", null), manifestFiles(json.optJSONArray("split_apks")),
                manifestFiles(json.optJSONArray("expansions")));
    }

    private static List<String> manifestFiles(JSONArray array) throws JSONException {
        List<String> files = new ArrayList<>();
        // A missing or non-array field gives an empty list, since the null check ends the loop at
        // once. An entry without a file value throws JSONException.
        for (int i = 0; array != null && i < array.length(); i++) {
            files.add(array.getJSONObject(i).getString("file"));
        }
        return files;
    }
}
