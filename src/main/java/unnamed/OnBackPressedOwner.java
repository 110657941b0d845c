package unnamed;

/**
 * A LifecycleOwner that also supplies an EventSource through getOnBackPressedDispatcher.
 */
public interface OnBackPressedOwner extends LifecycleOwner {
    EventSource getOnBackPressedDispatcher();
}
