package unnamed;

import androidx.core.util.Consumer;

/** androidx.core Consumer of the activity's change events. */
public interface ChangeListener extends Consumer<Object> {
}
