package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;

/** androidx DefaultLifecycleObserver. */
public interface LifecycleCallbacks extends DefaultLifecycleObserver {
}
