package unnamed;

import java.util.ArrayList;

/** The dispatcher's callback list (kotlin ArrayDeque), oldest first. */
public final class IndexedDeque extends ArrayList<BackCallback> {
}
