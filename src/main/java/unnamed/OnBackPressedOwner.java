package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherOwner;

/**
 * A LifecycleOwner that also supplies an OnBackPressedDispatcher through getOnBackPressedDispatcher.
 */
public interface OnBackPressedOwner extends LifecycleOwner, OnBackPressedDispatcherOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
