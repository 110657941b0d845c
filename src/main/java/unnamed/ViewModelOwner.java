package unnamed;

import kotlin.reflect.KClass;

/** The KClass of a view model, as the factories take it. */
public interface ViewModelOwner extends KClass<Object> {
}
