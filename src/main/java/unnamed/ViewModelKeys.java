/*
 * One constant that aliases AndroidViewModelFactory.APPLICATION_KEY, so an Application stored
 * under either name is found under the other.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

/** The creation-extras key the Application is stored under. */
public final class ViewModelKeys {
    public static final CreationExtras.Key<Application> VIEW_MODEL_KEY = ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY;
}
