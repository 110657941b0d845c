/*
 * Builds its ProviderState from the same config object, so an executor set on value and the loader
 * it starts both act on config.
 */
package unnamed;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/** The device's downloadable-font EmojiCompat config (DefaultEmojiCompatConfig.create) and its loader. */
public final class ProviderResult {
    public final FontRequestEmojiCompatConfig config;
    public final ProviderState value;

    public ProviderResult(FontRequestEmojiCompatConfig config) {
        this.config = config;
        this.value = new ProviderState(config);
    }
}
