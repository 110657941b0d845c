/*
 * Starts EmojiCompat metadata loading by hand. register first copies executor into the config
 * while holding lock, then fetches the config's loader and hands it the callback. executor is read
 * only under lock, so a write made under the same lock is seen by the next register.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/** The font-request metadata loader of a config: loads on the executor set under lock. */
public final class ProviderState {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;
    public final FontRequestEmojiCompatConfig config;

    public ProviderState(FontRequestEmojiCompatConfig config) {
        this.config = config;
    }

    public void register(EmojiCompat.MetadataRepoLoaderCallback callback) throws ReflectiveOperationException {
        synchronized (lock) {
            config.setLoadingExecutor(executor);
        }
        // The config's loader getter is protected in the library.
        Method getLoader = EmojiCompat.Config.class.getDeclaredMethod("getMetadataRepoLoader");
        // Without setAccessible, invoke would throw IllegalAccessException. Any reflective failure
        // leaves register through its throws clause after the executor was already set.
        getLoader.setAccessible(true);
        ((EmojiCompat.MetadataRepoLoader) getLoader.invoke(config)).load(callback);
    }
}
