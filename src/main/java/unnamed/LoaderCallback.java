package unnamed;

/** The EmojiCompat metadata loader callback a loader is given (ComparisonKt as a type). */
public abstract class LoaderCallback extends ComparisonKt {
}
