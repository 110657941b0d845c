/*
 * Handles back gestures, with the behaviour chosen by mode: mode 0 handles the start of a gesture,
 * and any other mode handles a progress update. Both search the owner's callbacks from newest to
 * oldest for the first enabled one. The two modes share the owner's activeCallback: the start
 * picks and stores it, and progress reuses it. Each call returns the unit value.
 */
package unnamed;

import androidx.activity.BackEventCompat;

import java.util.ListIterator;

public final class BackProgressLambda extends LambdaBase implements UnaryFunction {
    public final int mode;
    public final EventSource owner;

    public BackProgressLambda(EventSource eventSource, int name) {
        super(1);
        this.mode = name;
        this.owner = eventSource;
    }

    @Override
    public Object invoke(Object obj) {
        int i = this.mode;
        if (i == 0) {
            BackEventCompat backEvent = (BackEventCompat) obj;
            NullChecks.checkParameterNotNull(backEvent, "backEvent");
            EventSource owner = this.owner;
            IndexedDeque callbacks = owner.callbacks;
            // A listIterator positioned at size() starts past the last element, so previous()
            // walks from newest to oldest.
            ListIterator iterator = callbacks.listIterator(callbacks.size());
            Object candidate;
            // Last enabled callback, searched from the end
            do {
                if (!iterator.hasPrevious()) {
                    candidate = null;
                    break;
                }
                candidate = iterator.previous();
            } while (!((BackCallback) candidate).enabled);
            BackCallback backCallback = (BackCallback) candidate;
            // Stored even when null, so a start with no enabled callback clears any earlier
            // choice.
            owner.activeCallback = backCallback;
            if (backCallback != null) {
                backCallback.handleStarted(backEvent);
            }
        } else {
            BackEventCompat backEvent2 = (BackEventCompat) obj;
            NullChecks.checkParameterNotNull(backEvent2, "backEvent");
            EventSource owner2 = this.owner;
            BackCallback backCallback = owner2.activeCallback;
            // With no callback chosen at start, progress runs the same newest-enabled search. The
            // result is used for this event only and is not stored in activeCallback.
            if (backCallback == null) {
                IndexedDeque callbacks = owner2.callbacks;
                ListIterator iterator = callbacks.listIterator(callbacks.size());
                while (true) {
                    if (iterator.hasPrevious()) {
                        BackCallback candidate = (BackCallback) iterator.previous();
                        if (candidate.enabled) {
                            backCallback = candidate;
                            break;
                        }
                    } else {
                        backCallback = null;
                        break;
                    }
                }
            }
            if (backCallback != null) {
                backCallback.handleProgressed(backEvent2);
            }
        }
        return UnitValue.INSTANCE;
    }
}
