/*
 * Base for a reflective reference to a one-receiver property. Getter and delegate lookups go
 * through the reflected property that getReflected supplies, and calling the reference reads the
 * property.
 */
package unnamed;

import kotlin.reflect.KProperty;
import kotlin.reflect.KProperty1;

public abstract class UnaryPropertyReference extends ReflectedMemberBase implements ReflectiveProperty {
    @Override
    public ReflectedCallable computeReflected() {
        // Returns this object itself as its reflected form.
        ReflectionHolder.factory.getClass();
        return this;
    }

    @Override 
    public KProperty1.Getter getGetter() {
        return ((ReflectiveProperty) getReflected()).getGetter();
    }

    public KProperty.Getter getGetter_2() {
        return getGetter();
    }

    public UnaryPropertyReference(Object owner, Class ownerClass, String name, String signature, int flags) {
        super(owner, ownerClass, name, signature, flags);
    }

    @Override
    public Object getDelegate(Object receiver) {
        return ((ReflectiveProperty) getReflected()).getDelegate(receiver);
    }

    @Override
    public Object invoke(Object receiver) {
        // Calling the reference as a one-argument function reads the property from receiver.
        return get(receiver);
    }
}
