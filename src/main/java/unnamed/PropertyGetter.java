package unnamed;

import kotlin.reflect.KProperty1;

/** kotlin.reflect.KProperty1.Getter. */
public interface PropertyGetter extends KProperty1.Getter {
}
