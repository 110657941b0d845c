package unnamed;

import kotlin.reflect.KProperty1;

/** kotlin.reflect.KProperty1. */
public interface ReflectiveProperty extends KProperty1, ReflectedCallable {
}
