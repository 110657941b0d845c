/*
 * Two static names for the same Unit.INSTANCE, so either can be compared by identity.
 */
package unnamed;

import kotlin.Unit;

/** kotlin.Unit under both names the callers use. */
public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;
    public static final Unit instance = Unit.INSTANCE;
}
