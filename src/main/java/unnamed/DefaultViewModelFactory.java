/*
 * Forwards every factory call to one SavedStateViewModelFactory built for the activity and its
 * default arguments. ViewModels it creates can therefore get a SavedStateHandle backed by the
 * activity's saved state.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

/** The activity's default factory: hands on to androidx SavedStateViewModelFactory. */
public final class DefaultViewModelFactory extends ViewModelObserver implements ViewModelFactory {
    public final SavedStateViewModelFactory factory;

    public DefaultViewModelFactory(Application application, BaseActivity owner, Bundle defaultArgs) {
        this.factory = new SavedStateViewModelFactory(application, owner, defaultArgs);
    }

    @Override
    public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
        return factory.create(modelClass);
    }

    @Override
    public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        return factory.create(modelClass, extras);
    }

    @Override
    public void onRequery(androidx.lifecycle.ViewModel viewModel) {
        // Runs when an existing ViewModel is handed out again from the store. The saved-state
        // factory uses it to hook that ViewModel's state back to the owner.
        factory.onRequery(viewModel);
    }
}
