/*
 * Starts the EmojiCompat load later.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompat;

/** EmojiCompatInitializer's deferred load: loads EmojiCompat if it is configured. */
public final class DelayedLoadTask implements Runnable {
    @Override
    public void run() {
        // EmojiCompat.get() throws before configuration, so nothing happens until then.
        if (EmojiCompat.isConfigured()) {
            EmojiCompat.get().load();
        }
    }
}
