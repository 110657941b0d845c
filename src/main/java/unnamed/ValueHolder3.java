package unnamed;

/**
 * Holds one StateStore. The field stays null until assigned.
 */
public final class ValueHolder3 {
    public StateStore state;
}
