/*
 * Mutable, serializable boolean box whose toString gives "true" or "false".
 */
package unnamed;

import java.io.Serializable;

public final class SerializableBoolean implements Serializable {
    public boolean value;

    public final String toString() {
        return String.valueOf(this.value);
    }
}
