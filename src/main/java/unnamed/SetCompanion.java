package unnamed;

/** The companion of kotlin.collections.AbstractSet; it has no members of its own here. */
public final class SetCompanion {
}
