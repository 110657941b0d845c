package unnamed;

/** The companion of kotlin.collections.AbstractMap; it has no members of its own here. */
public final class MapCompanion {
}
