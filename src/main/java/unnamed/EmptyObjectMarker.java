/*
 * Declares an empty final class implementing ObjectMarker, adding no members of its own.
 */
package unnamed;

public final class EmptyObjectMarker implements ObjectMarker {}
