/*
 * Collects static helpers for an app installer: copying a content URI into a cache file that can
 * be cancelled mid-copy, deriving and cleaning file names, and picking split APKs for a device's
 * ABIs. It also holds thin bridges into library internals: Kotlin's ListBuilder and
 * Result.Failure, SparseArrayCompat's backing arrays, and EditorInfo extras, which the file-wide
 * suppression of visibility errors lets it reach. copyUriToCacheFile takes a name from
 * getDisplayName or getDecodedUriName, gets its extension through getFileExtension, and reads
 * InstallCoordinator.isCancelled on each chunk. selectSplitApks builds its fallback pattern list
 * with singleton, applySurroundingText stores its results through putSurroundingTextExtras, and
 * compact recognises only the REMOVED marker defined here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.EditorInfo
import androidx.collection.SparseArrayCompat
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.ComposeNavigatorDestinationBuilder
import androidx.navigation.get
import dev.silent27.appinstaller.R
import dev.silent27.appinstaller.util.InstallCoordinator
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLDecoder
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern
import kotlin.collections.builders.ListBuilder

abstract class UriFileHelper {

    abstract fun setAppearanceLightNavigationBars(isLight: Boolean)

    abstract fun setAppearanceLightStatusBars(isLight: Boolean)

    companion object {
        @JvmField
        val PENDING: Any = Any()

        // Marker for a removed slot in the sparse array.
        @JvmField
        val REMOVED: Any = Any()

        @JvmStatic
        fun <T, R> observe(source: LiveData<T>, owner: LifecycleOwner, callback: Function1<T, R>) {
            // The callback's return value is discarded. The observer is tied to owner's lifecycle,
            // so LiveData delivers only while the owner is at least started and drops the
            // registration when the owner is destroyed.
            source.observe(owner, Observer { callback.invoke(it) })
        }

        @JvmStatic
        fun <T> appendTo(builder: StringBuilder, element: T, transform: ((T) -> Any?)?) {
            // Without a transform, null and CharSequence go through append(CharSequence), so null
            // becomes the text "null", a Char is appended as one character, and anything else goes
            // through toString(). With a transform, its result is cast to a non-null CharSequence,
            // so a transform that returns null or any other type makes the cast throw.
            if(transform == null) {
                if(element == null || element is CharSequence) {
                    builder.append(element as CharSequence?)
                    return
                }
                if(element is Char) {
                    builder.append(element)
                    return
                }
                builder.append(element.toString())
                return
            }
            builder.append(transform.invoke(element) as CharSequence)
        }

        @JvmStatic
        fun getDisplayName(context: Context, uri: Uri): String? {
            // Reads the "_display_name" column (the OpenableColumns display-name column) from the
            // first row of a query on the URI. Returns null when the query yields no cursor, no
            // rows, no such column, a null value, or a value that is blank after trimming. Any
            // exception, such as a provider refusing access, is logged and also gives null, and
            // use closes the cursor whenever one was obtained.
            try {
                val cursor: Cursor = context.contentResolver.query(uri, null, null, null, null) ?: return null
                return cursor.use {
                    if (it.moveToFirst()) {
                        val nameIndex: Int = it.getColumnIndex("_display_name")
                        if (nameIndex >= 0) {
                            val name: String? = it.getString(nameIndex)
                            if (name == null) {
                                null
                            } else {
                                val displayName: String = name.trim()
                                // For example, "   " trims to "" and yields null, while " app.apk
                                // " yields "app.apk".
                                if (displayName.length <= 0) {
                                    null
                                } else {
                                    displayName
                                }
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
            } catch (err: Exception) {
                Log.e("FileUtil", "Error getting filename from URI", err)
                return null
            }
        }

        @JvmStatic
        fun getDecodedUriName(uri: Uri): String {
            val decoded: String = URLDecoder.decode(uri.toString(), "UTF-8")
            return decoded.substringAfterLast("/", decoded).substringBefore("?")
        }

        @JvmStatic
        fun sanitizeFileName(displayName: String?): String {
            // Splits at the last dot into base and extension, cleans each separately and rejoins
            // them; null or blank input gives "file_" plus the current milliseconds with no
            // extension. Example: " my app!!.tar.GZ " takes "GZ" as the extension and "my
            // app!!.tar" as the base. The marks become "__", which collapses to "_", giving "my
            // app_.tar.GZ". Extension case is kept, and spaces and dots inside the base stay as
            // they are.
            val timestamp: Long = System.currentTimeMillis()
            if(displayName != null && !displayName.isBlank()) {
                val trimmedName: String = displayName.trim()
                var ext: String = (if(trimmedName.contains(".", false)) trimmedName.substringAfterLast(".", trimmedName) else "")
                if((ext.length == 0)) {
                    ext = getFileExtension(trimmedName)
                }
                var nameWithoutExt: String = (if(trimmedName.contains(".", false)) trimmedName.substringBeforeLast(".") else trimmedName)
                nameWithoutExt = nameWithoutExt.replace("\u0000", "")
                nameWithoutExt = nameWithoutExt.replace("\n", "_")
                nameWithoutExt = nameWithoutExt.replace("\r", "_")
                nameWithoutExt = nameWithoutExt.replace("\t", "_")
                nameWithoutExt = nameWithoutExt.replace("`", "\'")
                nameWithoutExt = nameWithoutExt.replace("\$", "_")
                nameWithoutExt = nameWithoutExt.replace("!", "_")
                nameWithoutExt = nameWithoutExt.replace(";", "_")
                nameWithoutExt = nameWithoutExt.replace("&", "_")
                nameWithoutExt = nameWithoutExt.replace("|", "_")
                nameWithoutExt = nameWithoutExt.replace("<", "_")
                nameWithoutExt = nameWithoutExt.replace(">", "_")
                nameWithoutExt = nameWithoutExt.replace("*", "_")
                nameWithoutExt = nameWithoutExt.replace("?", "_")
                nameWithoutExt = nameWithoutExt.replace("\\", "_")
                nameWithoutExt = nameWithoutExt.replace("\"", "\'")
                // Order matters: backticks and double quotes were first turned into apostrophes,
                // and this line turns every apostrophe into an underscore, so all three quote
                // kinds end as underscores.
                nameWithoutExt = nameWithoutExt.replace("\'", "_")
                // Collapsing runs before trimming the edges means a base made only of replaced
                // characters, such as "???", ends as "" and falls back to the timestamped name
                // below. ".hidden" likewise has an empty base and becomes "file_<millis>.hidden".
                nameWithoutExt = Pattern.compile("_+").matcher(nameWithoutExt).replaceAll("_")
                nameWithoutExt = Pattern.compile("^_+|_+$").matcher(nameWithoutExt).replaceAll("")
                var baseName: String = (if(nameWithoutExt.isBlank()) "file_$timestamp" else nameWithoutExt)
                // The extension keeps only ASCII letters and digits, so "t_z" becomes "tz". If
                // nothing remains, as for "abc.", the name is returned without a dot.
                val sanitizedExt: String = Pattern.compile("[^A-Za-z0-9]").matcher(ext).replaceAll("")
                if(sanitizedExt.length > 0) {
                    baseName = "$baseName.$sanitizedExt"
                }
                return baseName
            }
            return "file_$timestamp"
        }

        @JvmStatic
        fun copyUriToCacheFile(context: Context, uri: Uri): File? {
            // Copies the URI's content into a new "temp_install_<millis>.<ext>" file in the app
            // cache directory and returns it; the caller owns that file and its removal. Returns
            // null after logging if the stream cannot be opened, reading or writing fails, or the
            // install is cancelled. The extension comes from the display name when the provider
            // gives one, otherwise from the decoded URI name, so a display name "Game.XAPK" gives
            // ".xapk".
            var inputStream: InputStream? = null
            try {
                inputStream = context.contentResolver.openInputStream(uri)
                if(inputStream == null) {
                    Log.e("FileUtil", "[COPY_URI] ОШИБКА: Не удалось открыть InputStream из URI")
                    return null
                }
                val displayName: String? = getDisplayName(context, uri)
                val decodedUriName: String = getDecodedUriName(uri)
                val fileExtension: String = getFileExtension(if(displayName != null) displayName else decodedUriName)
                // A non-null display name without a dot yields an empty extension and falls
                // straight to "apk" rather than trying the URI name.
                val extension: String = if(fileExtension.length == 0) "apk" else fileExtension
                val fileName = "temp_install_${System.currentTimeMillis()}.$extension"
                val tempFile = File(context.cacheDir, fileName)
                BufferedOutputStream(FileOutputStream(tempFile), 8192).use { bufferedOutput ->
                    val bufferedInput: InputStream
                    // An existing BufferedInputStream is reused rather than wrapped twice; either
                    // way the use block below closes the provider stream when copying ends.
                    if((inputStream is BufferedInputStream)) {
                        bufferedInput = inputStream
                    } else {
                        bufferedInput = BufferedInputStream(inputStream, 8192)
                    }
                    bufferedInput.use { input ->
                        val buffer = ByteArray(8192)
                        // read returns -1 at end of stream, and any non-positive count ends the
                        // loop, so the flush below runs once after the last chunk.
                        while(true) {
                            val bytesRead: Int = input.read(buffer)
                            if(bytesRead > 0) {
                                // Cancellation is checked after each chunk of up to 8192 bytes is
                                // read and before it is written, so a cancelled copy stops within
                                // one chunk. The partial file is deleted, and the thrown exception
                                // reaches the outer catch, which makes the method return null.
                                if(InstallCoordinator.isCancelled) {
                                    try {
                                        tempFile.delete()
                                    } catch(e: Exception) {
                                        Log.e("FileUtil", "[COPY_URI] Ошибка при удалении временного файла", e)
                                    }

                                    throw Exception(context.getString(R.string.installation_cancelled))
                                }

                                bufferedOutput.write(buffer, 0, bytesRead)
                            } else {
                                break
                            }
                        }
                        bufferedOutput.flush()
                    }
                }
                return tempFile
            } catch(e: Exception) {
                // This close also covers failures that happen before the use block has taken over
                // the stream.
                inputStream?.close()
                Log.e("FileUtil", "[COPY_URI] ОШИБКА копирования файла из URI", e)
                Log.e("FileUtil", "[COPY_URI] Сообщение: " + e.message)
                Log.e("FileUtil", "[COPY_URI] Стек:", e)
                e.printStackTrace()
                return null
            }
        }

        @JvmStatic
        fun selectSplitApks(allApkFiles: Array<File>, targetAbis: Array<String>): ArrayList<File> {
            // Returns at most one ABI split per target ABI, in targetAbis order, followed by at
            // most one density or language split; base.apk is never added. Each target ABI first
            // tries an exact "config.<alias>" split. Only if that finds nothing new does it fall
            // back to a looser name match. Names are compared lowercased with Locale.ROOT, so
            // matching does not depend on the device locale.
            val result: ArrayList<File> = ArrayList<File>()
            // Known ABIs map to the aliases split files may use. Candidates are tried in list
            // order, so an earlier alias wins when several files match.
            val abiConfigPatterns: Map<String, List<String>> = mapOf(
                    "arm64-v8a" to listOf("arm64", "arm64-v8a", "arm64_v8a", "armv8"),
                    "armeabi-v7a" to listOf("armv7", "armeabi-v7a", "armeabi_v7a", "armeabi"),
                    "x86_64" to listOf("x86_64", "x86-64", "x64"),
                    "x86" to listOf("x86", "ia32")
            )
            for(targetAbi in targetAbis) {
                // An unknown ABI gets a single pattern: the lowercased name with hyphens as
                // underscores. The underscore and hyphen spellings are then appended and
                // duplicates removed. Example: "arm64-v8a" stays
                // ["arm64","arm64-v8a","arm64_v8a","armv8"], while "MIPS" becomes just ["mips"].
                val patterns: List<String> = abiConfigPatterns[targetAbi]
                        ?: singleton(targetAbi.lowercase(Locale.ROOT).replace("-", "_"))
                val patternsWithUnderscoreAbi: List<String> = patterns + targetAbi.lowercase(Locale.ROOT).replace("-", "_")
                val candidates: Iterable<*> = (patternsWithUnderscoreAbi + targetAbi.lowercase(Locale.ROOT).replace("_", "-")).distinct()

                // Exact "config.<abi>" split first.
                var found: File? = null
                // The first candidate with any matching file wins. For "config.arm64_v8a.apk",
                // "arm64" fails because "config.arm64." is not in the name, "arm64-v8a" fails too,
                // and "arm64_v8a" matches.
                for(pattern in candidates) {
                    val abiPattern = pattern as String
                    found = null
                    for(file in allApkFiles) {
                        val fileName: String = file.name.lowercase(Locale.ROOT)
                        if(fileName.equals("config.$abiPattern.apk", ignoreCase = true) || fileName.contains("config.$abiPattern.", false)) {
                            found = file
                            break
                        }
                    }
                    if(found != null) {
                        break
                    }
                }

                // A file already chosen for an earlier ABI does not end this ABI's search; it
                // falls through to the looser pass below, which may pick a different file.
                if(found != null && !result.contains(found)) {
                    result.add(found)
                    continue
                }

                // Looser match on the ABI name, skipping base, density and language splits.
                var looseMatch: File? = null
                for(pattern in candidates) {
                    val abiPattern = pattern as String
                    looseMatch = null
                    for(file in allApkFiles) {
                        val fileName: String = file.name.lowercase(Locale.ROOT)
                        // A file is skipped unless it contains "config.<c>", ".<c>." or "<c>_",
                        // and base.apk and any name containing "dpi" are skipped even when they
                        // match. The next check also drops two-letter language splits such as
                        // "config.en.apk".
                        if(!fileName.contains("config.$abiPattern", false) && !fileName.contains(".$abiPattern.", false)
                                && !fileName.contains(abiPattern + "_", false) || fileName.equals("base.apk", ignoreCase = true)
                                || fileName.contains("dpi", false)) {
                            continue
                        }
                        if(Pattern.compile("config\\.[a-z]{2}\\.apk").matcher(fileName).matches()) {
                            continue
                        }
                        looseMatch = file
                        break
                    }
                    if(looseMatch != null) {
                        break
                    }
                }

                if(looseMatch != null && !result.contains(looseMatch)) {
                    result.add(looseMatch)
                }
            }

            // Density or language splits.
            val resources: ArrayList<File> = ArrayList<File>()
            for(file in allApkFiles) {
                val fileName: String = file.name.lowercase(Locale.ROOT)
                // A file counts as a resource split when its name contains "config." and either
                // contains "dpi" or is exactly a two-letter language split like "config.fr.apk".
                // Other config splits, including the ABI ones, are skipped.
                if(fileName.contains("config.", false)) {
                    if(!fileName.contains("dpi", false)) {
                        if(!Pattern.compile("config\\.[a-z]{2}\\.apk").matcher(fileName).matches()) {
                            continue
                        }
                    }
                    if(!fileName.equals("base.apk", ignoreCase = true)) {
                        resources.add(file)
                    }
                }
            }
            // Only the first qualifying file in allApkFiles order is kept. With
            // "config.xxhdpi.apk" listed before "config.en.apk", only the density split is
            // returned.
            val resourceApk: File? = resources.firstOrNull()
            if(resourceApk != null) {
                result.add(resourceApk)
            }
            return result
        }

        @JvmStatic
        fun finalizeList(dynamicBuilder: List<*>): List<*> {
            // The argument must be a ListBuilder, normally one from createList, or the cast throws
            // ClassCastException. build() returns the same list marked read-only, so later writes
            // through either reference throw.
            return (dynamicBuilder as ListBuilder<*>).build()
        }

        @JvmStatic
        fun createList(): MutableList<Any?> {
            // Starts with room for 10 elements and grows as needed; pass it to finalizeList once
            // filling is done.
            return ListBuilder(10)
        }

        @JvmStatic
        fun <T> singleton(element: T): List<T> {
            // The returned list is immutable, so adding or removing throws
            // UnsupportedOperationException.
            return Collections.singletonList(element)
        }

        @JvmStatic
        fun addComposable(graph: NavGraphBuilder, route: String, content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) {
            // Looks up the ComposeNavigator registered in the graph's navigator provider, then
            // adds a destination for route that renders content. The lookup throws if no
            // ComposeNavigator is registered.
            val navigator: ComposeNavigator = graph.provider.get(ComposeNavigator::class)
            graph.addDestination(ComposeNavigatorDestinationBuilder(navigator, route, content).build())
        }

        // Moves the live entries down over removed slots.
        @JvmStatic
        fun compact(map: SparseArrayCompat<*>) {
            // Writes straight into SparseArrayCompat's backing fields, dropping only slots that
            // hold this class's REMOVED object. Order is kept, so keys stay sorted for the array's
            // binary search. Example: keys [1,2,3] and values [A,REMOVED,B] become keys [1,3,3]
            // and values [A,B,null] with size 2. The stale key past the new size is never read,
            // and vacated value slots are nulled so their objects can be collected.
            val size: Int = map.size
            val keys = map.keys
            val values = map.values
            var newSize: Int = 0
            for(i in 0 until size) {
                val value: Any? = values[i]
                if(value !== REMOVED) {
                    if(i != newSize) {
                        keys[newSize] = keys[i]
                        values[newSize] = value
                        values[i] = null
                    }
                    newSize++
                }
            }

            // Clearing garbage marks that no compaction is pending, so it must run only after the
            // loop has moved every live entry.
            map.garbage = false
            map.size = newSize
        }

        @JvmStatic
        fun isInstallableFile(fileName: String): Boolean {
            // Case and surrounding whitespace are ignored, so " App.APKM " matches. The dot is
            // required, so a bare "apk" does not.
            val baseName: String = fileName.lowercase(Locale.ROOT).trim()
            val extensions: List<String> = listOf("apk", "aab", "xapk", "apks", "apkm")
            for(ext in extensions) {
                if(baseName.endsWith("." + ext, false)) {
                    return true
                }
            }

            return false
        }

        // Reads the bits as an unsigned 64-bit value.
        @JvmStatic
        fun unsignedToDouble(bits: Long): Double {
            // An unsigned value above Long.MAX_VALUE is negative as a signed Long. So the top 53
            // bits, which fit a double's mantissa exactly, are shifted down, converted and scaled
            // back by 2048, and then the low 11 bits are added. Example: -1 gives (2^53-1)*2048 +
            // 2047, that is 2^64-1, which rounds to 2^64 as a double.
            return (bits ushr 11).toDouble() * 2048 + (bits and 0x7ffL)
        }

        @JvmStatic
        fun getFileExtension(fileName: String): String {
            // Takes the text after the last dot, or "" when there is none, lowercased with
            // Kotlin's locale-independent rule: "archive.tar.GZ" gives "gz", and ".hidden" gives
            // "hidden".
            return fileName.substringAfterLast(".", "").lowercase()
        }

        @JvmStatic
        fun deleteRecursively(file: File): Boolean {
            // Every child is attempted even after one fails. A directory whose listing returns
            // null gives false.
            if(file.isDirectory) {
                val children: Array<File> = file.listFiles() ?: return false
                var result: Boolean = true
                for(element in children) {
                    if(!deleteRecursively(element)) {
                        result = false
                    }
                }

                return result
            }

            file.delete()
            return true
        }

        @JvmStatic
        fun applySurroundingText(outAttrs: EditorInfo, editable: CharSequence) {
            // On API 30 and later the platform stores the surrounding text itself. On older
            // versions the selection is normalised so start <= end. Nothing is exposed (null text,
            // selection 0,0) when the selection falls outside the text or the input type's low 12
            // bits equal one of the three listed values. Text up to 2048 chars is stored whole;
            // longer text is cut to a window of at most 2048 chars around the selection.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outAttrs.setInitialSurroundingText(editable)
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outAttrs.setInitialSurroundingText(editable)
                } else {
                    val selStart: Int = outAttrs.initialSelStart
                    val selEnd: Int = outAttrs.initialSelEnd
                    val start: Int = if(selStart > selEnd) selEnd else selStart
                    val end: Int = if(selStart <= selEnd) selEnd else selStart
                    val length: Int = editable.length
                    if(start >= 0 && end <= length) {
                        val inputClass: Int = outAttrs.inputType and 0xfff
                        if(inputClass != 129 && inputClass != 225 && inputClass != 18) {
                            if(length <= 2048) {
                                putSurroundingTextExtras(outAttrs, editable, start, end)
                            } else {
                                val selectedLength: Int = end - start
                                // A long selection is dropped from the surrounding text.
                                val keptSelection: Int = if(selectedLength > 1024) 0 else selectedLength
                                val available: Int = editable.length - end
                                val budget: Int = 2048 - keptSelection
                                // About 80% of the budget goes before the cursor and the rest
                                // after, and room left unused on one side passes to the other.
                                // Example: length 5000 and start = end = 3000 give a budget of
                                // 2048 and a before share of min(3000, 1638) = 1638. Then
                                // afterLength = min(2000, 410) = 410, beforeLength = min(3000,
                                // 1638) = 1638, and beforeStart = 1362.
                                var afterLength: Int = Math.min(available, budget - Math.min(start, (budget * 0.8).toInt()))
                                var beforeLength: Int = Math.min(start, budget - afterLength)
                                var beforeStart: Int = start - beforeLength
                                // Each window edge moves inward by one char when it would split a
                                // surrogate pair, so no half of a supplementary character is
                                // stored.
                                if(Character.isLowSurrogate(editable[beforeStart])) {
                                    beforeStart++
                                    beforeLength--
                                }

                                if(Character.isHighSurrogate(editable[end + afterLength - 1])) {
                                    afterLength--
                                }

                                // Selection offsets are now relative to the window start. In the
                                // example above, head and end are both 1638 and the window spans
                                // 1362 to 3410.
                                val newSelectionEnd: Int = beforeLength + keptSelection
                                val surrounding: Int = newSelectionEnd + afterLength
                                // When a selection over 1024 chars was dropped, the text before
                                // and after it is joined and the selection collapses to a cursor
                                // at beforeLength.
                                if(keptSelection != selectedLength) {
                                    putSurroundingTextExtras(outAttrs, TextUtils.concat(
                                            editable.subSequence(beforeStart, beforeStart + beforeLength),
                                            editable.subSequence(end, afterLength + end)
                                    ), beforeLength, newSelectionEnd)
                                } else {
                                    putSurroundingTextExtras(outAttrs, editable.subSequence(beforeStart, surrounding + beforeStart), beforeLength, newSelectionEnd)
                                }
                            }
                        } else {
                            putSurroundingTextExtras(outAttrs, null, 0, 0)
                        }
                    } else {
                        putSurroundingTextExtras(outAttrs, null, 0, 0)
                    }
                }
            }
        }

        @JvmStatic
        fun putSurroundingTextExtras(outAttrs: EditorInfo, content: CharSequence?, selectionHead: Int, selectionEnd: Int) {
            // Creates the extras Bundle when it is missing, then writes the text and selection
            // under EditorInfoCompat's key names. Content is copied into a SpannableStringBuilder,
            // so later edits to the editor's text do not change what was stored. Null stores null,
            // which replaces text set by an earlier call.
            if(outAttrs.extras == null) {
                outAttrs.extras = Bundle()
            }

            val surroundingText: CharSequence?
            if(content != null) {
                surroundingText = SpannableStringBuilder(content)
            } else {
                surroundingText = null
            }

            outAttrs.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", surroundingText)
            outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead)
            outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
        }

        @JvmStatic
        fun throwIfFailure(result: Any?) {
            // Only Result.Failure, the internal box Result uses for a failed outcome, is acted on,
            // and its exception is rethrown as is. Any other value, including null, returns
            // normally.
            if(result is Result.Failure) {
                throw result.exception
            }
        }

        @JvmStatic
        fun wrapException(exception: Throwable): Any {
            // Returns the same boxed form Result stores for a failure, typed as Any, so passing it
            // to throwIfFailure rethrows exception.
            return Result.Failure(exception)
        }

        @JvmStatic
        fun createViewModel(modelClass: Class<*>): ViewModel {
            // Needs a no-argument constructor the caller can access: a missing, abstract or
            // inaccessible one becomes a RuntimeException naming the class. An exception thrown by
            // the constructor itself arrives wrapped in InvocationTargetException, which is not
            // caught here. A class that is not a ViewModel fails the cast with ClassCastException.
            try {
                return (modelClass.getDeclaredConstructor().newInstance() as ViewModel)
            } catch(e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of " + modelClass, e)
            } catch(e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of " + modelClass, e)
            } catch(e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of " + modelClass, e)
            }
        }
    }
}
