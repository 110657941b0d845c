/*
 * A mutable holder that carries one StateStore reference from whoever sets it to whoever reads it.
 */
package unnamed;

/**
 * Holds one StateStore. The field stays null until assigned.
 */
public final class NonConfigurationInstances {
    public StateStore state;
}
