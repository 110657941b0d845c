/*
 * Keeps one object whose three untyped fields mean different things depending on kind: kind 0 runs
 * startup initializers, kind 1 matches emoji code point sequences, kind 2 describes a deep link
 * request, and kind 3 looks up or creates view models in a store. Each method casts the fields to
 * the types its kind stores and does not check kind, so call it only on an instance built by the
 * matching constructor. Initializer results are cached in the holder map, so each class is created
 * once per instance. The companion lazily creates a single shared kind 0 instance.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import dev.silent27.appinstaller.R
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.HashSet

/**
 * Holder whose role depends on [kind]: 0 startup initializer registry,
 * 1 emoji sequence processor, 2 deep link request, 3 view model provider.
 */
class NavLinkHelper private constructor(
    val kind: Int,
    val holder: Any?,
    val pending: Any?,
    val contextOrType: Any?,
) {
    /**
     * Kind 0 fields: holder maps each initializer class to its created value, pending collects the
     * classes to run, and contextOrType keeps the application context handed to every create call.
     */
    constructor(context: Context) : this(
        0,
        HashMap<Class<*>, Any?>(),
        HashSet<Class<*>>(),
        context.applicationContext,
    )

    /**
     * Kind 2 keeps the intent's data URI, action and MIME type, any of which may be null, for
     * toString to print.
     */
    constructor(intent: Intent) : this(2, intent.data, intent.action, intent.type)

    /**
     * Kind 3 stores the store, factory and extras in holder, pending and contextOrType order,
     * which is the order getViewModel casts them back.
     */
    constructor(
        store: StateStore,
        factory: ViewModelFactory,
        extras: ViewModelExtras,
    ) : this(3, store, factory, extras)

    /**
     * Walks every given code point sequence once so the matcher sees it up front.
     */
    constructor(
        registry: InitializerRegistry,
        key: ComponentKey,
        cache: EmojiCache,
        emojis: MutableSet<IntArray>,
    ) : this(1, key, registry, cache) {
        if (!emojis.isEmpty()) {
            for (sane in emojis) {
                // Builds the text from the int array as code points, so supplementary characters
                // become surrogate pairs.
                val str = String(sane, 0, sane.size)
                val cursor = SequenceCursor(str, 0)
                // A limit of one transition stops each walk after its first reported match, and
                // matchAll true skips the paint glyph check; the cursor itself is the callback.
                walkSequence(str, 0, str.length, 1, true, cursor)
            }
        }
    }

    /**
     * toString() for mode 2.
     *   NavDeepLinkRequest{ uri=URI action=ACTION mimetype=MIMETYPE }
     */
    override fun toString(): String = when (kind) {
        2 -> {
            val mimeType = contextOrType as String?
            val action = pending as String?
            val uri = holder as Uri?
            val sb = StringBuilder("NavDeepLinkRequest{")
            if (uri != null) {
                sb.append(" uri=")
                sb.append(uri.toString())
            }
            if (action != null) {
                sb.append(" action=")
                sb.append(action)
            }
            if (mimeType != null) {
                sb.append(" mimetype=")
                sb.append(mimeType)
            }
            // Each present part starts with a space, so a request with only a URI gives
            // "NavDeepLinkRequest{ uri=... }", and one with all three null gives
            // "NavDeepLinkRequest{ }".
            sb.append(" }")
            sb.toString()
        }
        else -> super.toString()
    }

    /**
     * Collects initializer classes marked in the metadata and initializes each of them.
     */
    fun initializeComponents(metadata: Bundle?) {
        // The pending set belongs to the instance, so classes found by one call are kept and run
        // again by later calls, where the cached results return at once.
        val toInitialize = pending as HashSet<Class<*>>
        val expectedValue = (contextOrType as Context).getString(R.string.androidx_startup)
        // With null metadata nothing runs, not even classes already in the pending set.
        if (metadata != null) {
            try {
                // One set is shared across all components so cycle detection follows the whole
                // current chain of nested creations.
                val initializingSet = HashSet<Class<*>>()
                for (str in metadata.keySet()) {
                    val value = metadata.getString(str, null)
                    // Only keys whose string value equals the androidx_startup resource are taken
                    // as class names; all other entries are ignored.
                    if (expectedValue == value) {
                        val extendsRaw = Class.forName(str)
                        // Classes that do not implement Initializer are skipped without error.
                        if (Initializer::class.java.isAssignableFrom(extendsRaw)) {
                            toInitialize.add(extendsRaw as Class<*>)
                        }
                    }
                }
                for (component in toInitialize) {
                    initializeComponent(component, initializingSet)
                }
            } catch (e: ClassNotFoundException) {
                // A key naming an unknown class aborts the scan and surfaces as
                // InitializerException.
                throw InitializerException(e)
            }
        }
    }

    /**
     * Creates the initializer, initializes its dependencies first and caches the result.
     */
    fun initializeComponent(component: Class<*>, initializing: HashSet<Class<*>>): Any? {
        // A class counts as done once it is a key in this map, even when its create returned null.
        val startupRegistry = holder as HashMap<Class<*>, Any?>
        val traceEnabled = StreamUtils.isTraceEnabled()
        try {
            if (traceEnabled) {
                Trace.beginSection(component.simpleName)
            }
            // Finding the class already in the set means it is being created further up the
            // recursion; for example A depends on B and B on A: A is added, B is added, and B's
            // dependency A is found here.
            if (initializing.contains(component)) {
                throw IllegalStateException("Cannot initialize ${component.name}. Cycle detected.")
            }
            val result: Any? = if (!startupRegistry.containsKey(component)) {
                initializing.add(component)
                try {
                    // Needs a no-argument constructor; any failure here, including one thrown by a
                    // nested dependency, is wrapped in InitializerException.
                    val instance = component.getDeclaredConstructor().newInstance() as Initializer<*>
                    val dependencies = instance.dependencies()
                    if (dependencies.isNotEmpty()) {
                        for (dependency in dependencies) {
                            // Dependencies already in the cache are not visited again, so shared
                            // dependencies are created once.
                            if (!startupRegistry.containsKey(dependency)) {
                                initializeComponent(dependency, initializing)
                            }
                        }
                    }
                    val created = instance.create(contextOrType as Context)
                    // The class leaves the in-progress set only after create succeeds; on failure
                    // it stays there.
                    initializing.remove(component)
                    startupRegistry.put(component, created)
                    created
                } catch (th: Throwable) {
                    throw InitializerException(th)
                }
            } else {
                startupRegistry[component]
            }
            return result
        } finally {
            // Runs in finally, so the trace section is closed on both return and exception.
            Trace.endSection()
        }
    }

    /**
     * Returns the stored view model for the key when it has the requested type,
     * otherwise creates one and replaces (and clears) the previous entry.
     */
    fun getViewModel(viewModelClass: ViewModelOwner, key: String): ViewModel {
        val factory = pending as ViewModelFactory
        val store = holder as StateStore
        val cached = store.map[key]
        // Reuses the stored entry only when it is an instance of the requested type; a missing
        // entry or one of another type falls through to creation.
        if (viewModelClass.isInstance(cached)) {
            // Factories that also implement ViewModelObserver are told about every reuse.
            if (factory is ViewModelObserver) {
                factory.onReused(cached as ViewModel)
            }
            return cached as ViewModel
        }
        val creationExtras = ViewModelCreationExtras(contextOrType as ViewModelExtras)
        // The creation extras carry the store key under ComponentKey.viewModelKey, so the factory
        // can see which key it is creating for.
        creationExtras.map[ComponentKey.viewModelKey] = key
        // Tries the create method that takes the owner and extras first; AbstractMethodError means
        // the factory does not implement it, so the legacy form taking a Kotlin class and extras
        // is tried, then the one without extras.
        val result: ViewModel = try {
            factory.create(viewModelClass, creationExtras)
        } catch (error: AbstractMethodError) {
            try {
                factory.createLegacy(kotlinClassOf(viewModelClass), creationExtras)
            } catch (error2: AbstractMethodError) {
                factory.createLegacyNoExtras(kotlinClassOf(viewModelClass))
            }
        }
        // Putting the new model replaces any entry of another type under the same key, and that
        // replaced model is cleared.
        val previous = store.map.put(key, result)
        previous?.clear()
        return result
    }

    /**
     * Checks (once, then cached in the flags) whether the paint can draw the given range itself.
     */
    fun checkGlyph(
        s: CharSequence,
        start: Int,
        end: Int,
        cursor: EmojiCursorInput,
    ): Boolean {
        // The low two flag bits cache the answer: 0 not yet checked, 1 paint cannot draw the
        // range, 2 paint can.
        if ((cursor.flags and 3) == 0) {
            val cache = contextOrType as ResourceHolder
            val reader = cursor.reader()
            val vtOffset = reader.readShortAt(8)
            if (vtOffset != 0) {
                (reader.backingTable as ByteBuffer)
                    .getShort(vtOffset + reader.nextIndex)
            }
            val ecache = cache as EmojiCache
            // Each thread gets its own reusable builder, created on first use.
            if (EmojiCache.localBuilder.get() == null) {
                EmojiCache.localBuilder.set(StringBuilder())
            }
            val sb = EmojiCache.localBuilder.get()
            // Clears leftover text from the previous check on this thread.
            sb.setLength(0)
            var i = start
            while (i < end) {
                sb.append(s[i])
                i++
            }
            val hasGlyph = PaintGlyphSupport.hasGlyph(ecache.paint, sb.toString())
            // Bit 4 is kept; for example flags 4 with a drawable glyph become 6, and later calls
            // see (6 and 3) == 2 and return true without asking the paint.
            cursor.flags = (cursor.flags and 4) or (if (hasGlyph) 2 else 1)
        }
        return (cursor.flags and 3) == 2
    }

    /**
     * Walks the code points of the range, matching sequences against the tree and
     * reporting each match to the callback.
     */
    fun walkSequence(
        input: CharSequence,
        offset: Int,
        length: Int,
        maxTransitions: Int,
        matchAll: Boolean,
        callback: MatchCallback,
    ): Any? {
        // A fresh matcher starting at the registry's root node is made per call, so no partial
        // match carries over between calls.
        val registry = pending as InitializerRegistry
        val matchState = EmojiMatcher(registry.rootNode)
        var cp = Character.codePointAt(input, offset)
        // Counts reported matches; matching stops once it reaches maxTransitions or the callback
        // returns false.
        var transitionCount = 0
        var stopped = false
        var i = offset
        var start = offset
        outer@ while (true) {
            // Each pass starts a new candidate sequence at the current index
            start = i
            // The index i runs up to length, which is used as an absolute end index rather than a
            // count from offset.
            while (i < length && transitionCount < maxTransitions && !stopped) {
                val result: Int
                val childNode = matchState.node.children?.get(cp)
                result = when {
                    // When not building, a child for the code point starts a candidate with count
                    // 1; otherwise the candidate is dropped.
                    matchState.state != 2 -> {
                        // Idle state
                        if (childNode == null) {
                            matchState.reset()
                            1 // RETRY
                        } else {
                            matchState.state = 2 // Building
                            matchState.node = childNode
                            matchState.count = 1
                            2 // CONTINUE
                        }
                    }
                    // While building, a child for the code point extends the candidate and its
                    // count.
                    childNode != null -> {
                        matchState.node = childNode
                        matchState.count++
                        2 // CONTINUE
                    }
                    // One particular code point drops the current candidate, while the next case
                    // steps over another without changing the node or count.
                    cp == 65038 -> { matchState.reset(); 1 } // RETRY
                    cp == 65039 -> { 2 } // CONTINUE
                    // The code point does not extend the candidate; if the current node holds
                    // emoji data, the candidate ending here is a match.
                    matchState.node.emojiData != null -> {
                        // A single code point match counts only when the matcher reports a
                        // variation pending; for example count 1 without one is dropped, while
                        // count 2 matches.
                        if (matchState.count == 1) {
                            if (!matchState.isVariationPending()) {
                                matchState.reset()
                                1 // RETRY
                            } else {
                                matchState.matchedNode = matchState.node
                                matchState.reset()
                                3 // MATCH
                            }
                        } else {
                            matchState.matchedNode = matchState.node
                            matchState.reset()
                            3 // MATCH
                        }
                    }
                    else -> { matchState.reset(); 1 } // RETRY
                }
                matchState.lastCodePoint = cp
                when (result) {
                    // A dropped candidate starting at index s makes the next pass start at s plus
                    // the length of the code point at s, so every start position is tried.
                    1 -> {
                        // RETRY: skip one code point past the candidate start
                        i = start + Character.charCount(Character.codePointAt(input, start))
                        if (i < length) cp = Character.codePointAt(input, i)
                        continue@outer
                    }
                    2 -> {
                        // CONTINUE: advance code point
                        i += Character.charCount(cp)
                        // Past the end cp keeps its old value and the loop condition ends the
                        // pass.
                        if (i < length) { cp = Character.codePointAt(input, i) }
                    }
                    3 -> {
                        // MATCH: fire callback unless the paint already draws it
                        if (!matchAll && checkGlyph(input, start, i, matchState.matchedNode.emojiData)) {
                            continue@outer
                        }
                        // A false result from the callback stops all further matching; the match
                        // is still counted.
                        stopped = !callback.consume(input, start, i, matchState.matchedNode.emojiData)
                        transitionCount++
                        continue@outer
                    }
                }
            }
            // Reached once the inner loop ends through the end of input, the transition limit or
            // the stop flag.
            break
        }
        // Post-loop: flush remaining match
        if (matchState.state == 2) {
            // Input ended while still building: the last candidate is reported only if its node
            // has emoji data and it has more than one code point or a pending variation.
            val emojiData = matchState.node.emojiData
            if (emojiData != null && (matchState.count > 1 || matchState.isVariationPending())) {
                // The same transition limit, stop flag and glyph check as in-loop matches apply to
                // this last one.
                if (transitionCount < maxTransitions && !stopped) {
                    if (matchAll || !checkGlyph(input, start, i, matchState.node.emojiData)) {
                        callback.consume(input, start, i, matchState.node.emojiData)
                    }
                }
            }
        }
        // Whatever the callback accumulated is returned, whether or not anything matched.
        return callback.result()
    }

    companion object {
        /**
         * Volatile makes a fully built instance visible to threads reading it outside the lock.
         */
        @Volatile
        var instance: NavLinkHelper? = null
        val lock = Any()

        fun getInstance(context: Context): NavLinkHelper {
            return instance ?: synchronized(lock) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                instance ?: NavLinkHelper(context).also { instance = it }
            }
        }
    }
}
