/*
 * A serializable box around one public Object field that is null after either constructor and is
 * printed through String.valueOf by toString.
 */
package unnamed;

import java.io.Serializable;

/**
 * Mutable holder for a single value.
 */
public final class MutableRef implements Serializable {
	public Object value;

	public MutableRef() {
		value = null;
	}

	@Override
	public final String toString() {
		// A null value prints as "null" instead of throwing.
		return String.valueOf(this.value);
	}

	// The argument is ignored
	public MutableRef(int ignored) {}
}
