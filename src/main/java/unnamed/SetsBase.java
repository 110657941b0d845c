package unnamed;

/** Base of the set helpers (kotlin.collections SetsKt facade part). */
public abstract class SetsBase {
}
