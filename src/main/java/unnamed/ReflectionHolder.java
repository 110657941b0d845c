/*
 * One shared ReflectionFactory, created when the class loads and never replaced.
 */
package unnamed;

import kotlin.jvm.internal.ReflectionFactory;

/** The reflection factory of kotlin.jvm.internal.Reflection. */
public final class ReflectionHolder {
    public static final ReflectionFactory factory = new ReflectionFactory();
}
