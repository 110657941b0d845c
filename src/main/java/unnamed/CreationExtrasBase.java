/*
 * Exposes the internal entry map of any CreationExtras to Java through its name-mangled accessor.
 */
package unnamed;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Map;

/**
 * androidx CreationExtras as Kotlin code may extend it: the library's constructor and entry map
 * are internal to Kotlin (MutableCreationExtras copies from that map).
 */
public abstract class CreationExtrasBase extends CreationExtras {
    public static Map entriesOf(CreationExtras extras) {
        return extras.getMap$lifecycle_viewmodel_release();
    }
}
