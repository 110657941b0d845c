package unnamed;

import kotlin.reflect.KProperty;

/** kotlin.reflect.KProperty.Getter. */
public interface GetterCallable extends KProperty.Getter {
}
