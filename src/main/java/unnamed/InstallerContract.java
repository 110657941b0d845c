/*
 * One-method contract: load is given a LoaderCallback to report through.
 */
package unnamed;

/** EmojiCompat.MetadataRepoLoader over the app's callback type. */
public interface InstallerContract {
    void load(LoaderCallback callback);
}
