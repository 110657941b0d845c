/*
 * On the first onResume, a lifecycle callback schedules a DelayedLoadTask on the main looper 500
 * ms later and then unregisters itself, so later resumes do nothing. The EmojiCompatInitializer
 * argument is not kept.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiInitObserver implements LifecycleCallbacks {
    public final LifecycleBase lifecycle;

    public EmojiInitObserver(EmojiCompatInitializer emojiCompatInitializer, LifecycleBase lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onResume(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? AsyncHandlers.create(Looper.getMainLooper()) : new Handler(Looper.getMainLooper()))
                .postDelayed(new DelayedLoadTask(), 500L);
        this.lifecycle.removeObserver(this);
    }
}
