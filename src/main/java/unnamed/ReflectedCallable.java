package unnamed;

import kotlin.reflect.KCallable;

/** kotlin.reflect.KCallable. */
public interface ReflectedCallable extends KCallable {
}
