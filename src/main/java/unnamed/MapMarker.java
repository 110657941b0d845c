package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

/** Kotlin's read-only collection marker. */
public interface MapMarker extends KMappedMarker {
}
