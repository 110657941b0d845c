package unnamed;

/**
 * Marks an activity whose context-available listeners live in a ListenerRegistry (androidx
 * ContextAware); it declares nothing to implement.
 */
public interface ContextAwareOwner {
}
