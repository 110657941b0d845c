package unnamed;

/** An effect's owner whose dispose has nothing to undo. */
public final class EffectOwner {
}
