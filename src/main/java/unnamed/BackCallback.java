/*
 * Base state of a back handler: enabled decides whether it takes back events, and the handles in
 * cancellables detach it. The copy-on-write list lets handles be added or removed while it is
 * being iterated.
 */
package unnamed;

import androidx.activity.BackEventCompat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * androidx OnBackPressedCallback's state: enabled, the handles that remove it, and the hook run
 * when enabled changes; a gesture's start and progress are ignored unless overridden.
 */
public abstract class BackCallback {
    public boolean enabled;
    public final CopyOnWriteArrayList<CancelHandle> cancellables = new CopyOnWriteArrayList<>();
    public Action callback;

    public void handleStarted(BackEventCompat backEvent) {
    }

    public void handleProgressed(BackEventCompat backEvent) {
    }
}
