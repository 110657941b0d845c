/*
 * Abstract base passing the given arity straight to Kotlin's Lambda constructor.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

/** Kotlin's Lambda base class. */
public abstract class LambdaBase extends Lambda<Object> {
    public LambdaBase(int arity) {
        super(arity);
    }
}
