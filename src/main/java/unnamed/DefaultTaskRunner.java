/*
 * Declares an empty final subclass of HashIterator that inherits all of its behaviour.
 */
package unnamed;

public final class DefaultTaskRunner extends HashIterator {}
