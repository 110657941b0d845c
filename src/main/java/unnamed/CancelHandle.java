package unnamed;

import androidx.activity.Cancellable;

/** androidx.activity Cancellable. */
public interface CancelHandle extends Cancellable {
}
