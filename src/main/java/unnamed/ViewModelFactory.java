/*
 * Three defaults that all lead to ViewModelProvider.Factory.create: the KClass form turns its
 * argument into a Java class first, and the two legacy forms pass the class straight through, with
 * or without extras. Each result is cast to this package's ViewModel.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.JvmClassMappingKt;

/** ViewModelProvider.Factory with its KClass and Class overloads under the app's names. */
public interface ViewModelFactory extends ViewModelProvider.Factory {
    default ViewModel create(ViewModelOwner modelClass, ViewModelCreationExtras extras) {
        // The factory must return a subclass of this package's ViewModel, or the cast throws
        // ClassCastException.
        return (ViewModel) create((Class) JvmClassMappingKt.getJavaClass(modelClass), extras);
    }

    default ViewModel createLegacy(Class modelClass, ViewModelCreationExtras extras) {
        return (ViewModel) create(modelClass, extras);
    }

    default ViewModel createLegacyNoExtras(Class modelClass) {
        return (ViewModel) create(modelClass);
    }
}
