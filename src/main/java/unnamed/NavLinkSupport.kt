/*
 * Type aliases and small classes for the startup, emoji and view-model code. In the emoji part,
 * EmojiMatcher walks a tree of EmojiNode from the same kind of root that InitializerRegistry
 * holds, and each match goes to a MatchCallback. SequenceCursor flags the match that covers its
 * whole string and stops the walk there. EmojiCache tells whether the device font draws a sequence
 * on its own, using one fixed TextPaint. ViewModelObserver, ComponentKey and kotlinClassOf expose
 * view-model members under other names.
 */
package unnamed

import android.text.TextPaint
import androidx.emoji2.text.EmojiCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

// The types NavLinkHelper's kinds use: startup (0), emoji processing (1), view models (3).

typealias Initializer<T> = androidx.startup.Initializer<T>
typealias InitializerException = androidx.startup.StartupException
typealias ViewModelExtras = CreationExtras
typealias ResourceHolder = EmojiCompat.GlyphChecker
typealias FlagOwner = BackCallback

/** ViewModelProvider.OnRequeryFactory: told when a stored view model is handed out again. */
abstract class ViewModelObserver : ViewModelProvider.OnRequeryFactory() {
    /**
     * Forwards to onRequery unchanged, so subclasses change the behaviour by overriding onRequery,
     * not this method.
     */
    fun onReused(viewModel: ViewModel) = onRequery(viewModel)
}

/** The creation-extras key the view model's store key goes under. */
object ComponentKey {
    @JvmField
    val viewModelKey: CreationExtras.Key<String> = ViewModelProvider.VIEW_MODEL_KEY
}

/**
 * .java is an extension of KClass, so owner must be a KClass; the result is its Java class.
 */
fun kotlinClassOf(owner: ViewModelOwner): Class<*> = owner.java

/** emoji2 MetadataRepo: the root of the emoji code-point tree. */
class InitializerRegistry(val rootNode: EmojiNode)

/** emoji2 TypefaceEmojiRasterizer: its glyph-check flags and its metadata table. */
class EmojiCursorInput(private val item: HashIterator) {
    /**
     * Bit flags written by callbacks. SequenceCursor ORs in 4 and leaves any other bits as they
     * were.
     */
    @JvmField
    var flags = 0

    fun reader(): HashIterator = item
}

/** emoji2 DefaultGlyphChecker: whether the paint draws a sequence itself. */
class EmojiCache : EmojiCompat.GlyphChecker {
    /**
     * One paint per instance, created with text size 10 and used by every hasGlyph call on that
     * instance.
     */
    val paint = TextPaint().apply { textSize = 10f }

    override fun hasGlyph(charSequence: CharSequence, start: Int, end: Int, sdkAdded: Int): Boolean {
        // Each thread gets one reusable builder, created on its first call. setLength(0) clears
        // whatever the previous call left, so only the chars from start up to end (end excluded)
        // are checked. Example: "abc" with start 1 and end 3 checks "bc".
        val sb = localBuilder.get() ?: StringBuilder().also { localBuilder.set(it) }
        sb.setLength(0)
        sb.append(charSequence, start, end)
        return PaintGlyphSupport.hasGlyph(paint, sb.toString())
    }

    companion object {
        /**
         * All EmojiCache instances share this holder. Because it is thread-local, calls running at
         * the same time on different threads never share a builder.
         */
        @JvmField
        val localBuilder = ThreadLocal<StringBuilder>()
    }
}

/** emoji2 ProcessorSm: where the match is in the tree (state 2 while building a sequence). */
class EmojiMatcher(val rootNode: EmojiNode) {
    /**
     * The current position in the tree. reset moves it back to rootNode.
     */
    var node = rootNode
    /**
     * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var matchedNode: EmojiNode
    var state = 1
    var count = 0
    var lastCodePoint = 0

    /**
     * Returns to state 1 at the root with count 0. matchedNode and lastCodePoint keep their
     * values.
     */
    fun reset() {
        state = 1
        node = rootNode
        count = 0
    }

    /** A single code point counts as an emoji when the previous one asked for emoji style (U+FE0F). */
    fun isVariationPending() = lastCodePoint == 0xFE0F
}

/** emoji2 EmojiProcessCallback: gets each match; false stops the walk. */
interface MatchCallback {
    fun consume(input: CharSequence, start: Int, end: Int, data: EmojiCursorInput?): Boolean
    /**
     * The value the walk reports once it stops. SequenceCursor returns itself.
     */
    fun result(): Any?
}

/** emoji2 MarkExclusionCallback: marks the emoji that spans the whole sequence as excluded (flag 4). */
class SequenceCursor(val sequence: String, val kind: Int) : MatchCallback {
    /**
     * Only positions are compared, never the text of input. Example: for sequence "ab" (length 2),
     * a match from 0 to 2 sets bit 4 and returns false. Matches from 0 to 1 or from 1 to 2 return
     * true, and the walk goes on.
     */
    override fun consume(input: CharSequence, start: Int, end: Int, data: EmojiCursorInput?): Boolean {
        if (start == 0 && end == sequence.length) {
            // With null data there is nothing to flag, but the walk still stops.
            if (data != null) data.flags = data.flags or 4
            return false
        }
        return true
    }

    override fun result(): Any? = this
}
