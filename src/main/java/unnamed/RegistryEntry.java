/*
 * An immutable pair; key is the name under which the launcher's entry is stored in registry's
 * maps.
 */
package unnamed;

/** A launcher from RegistryState: its registry and key. */
public final class RegistryEntry {
    public final RegistryState registry;
    public final String key;

    public RegistryEntry(RegistryState registry, String key) {
        this.registry = registry;
        this.key = key;
    }
}
