/*
 * Holds one mutable RegistryEntry field, null until a caller sets it.
 */
package unnamed;

/** activity-compose's ActivityResultLauncherHolder: the launcher once registered. */
public final class LauncherHolder {
    public RegistryEntry launcher;
}
