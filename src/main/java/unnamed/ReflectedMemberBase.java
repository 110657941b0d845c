/*
 * An abstract pass-through: subclasses supply receiver, owner, name, signature and flags, and all
 * five go unchanged to PropertyReference.
 */
package unnamed;

import kotlin.jvm.internal.PropertyReference;

/** kotlin.jvm.internal.PropertyReference. */
public abstract class ReflectedMemberBase extends PropertyReference {
    public ReflectedMemberBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
