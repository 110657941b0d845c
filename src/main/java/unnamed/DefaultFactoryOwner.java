/*
 * Narrows the androidx owner's factory and extras getters to the app's own types, so callers need
 * no casts.
 */
package unnamed;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;

/** HasDefaultViewModelProviderFactory with the app's factory and extras types. */
public interface DefaultFactoryOwner extends HasDefaultViewModelProviderFactory {
    ViewModelFactory getDefaultViewModelProviderFactory();

    ViewModelCreationExtras getDefaultViewModelCreationExtras();
}
