package unnamed;

/**
 * Placeholder type: equals throws for instances of this class, hashCode and toString always throw.
 */
public final class NullObjectStub {
	static {
		// Class loading runs this before any instance exists.
		BootstrapHelper.ensureLoaded();
	}

	@Override
	public final boolean equals(Object other) {
		if (other instanceof NullObjectStub) {
			throw null;
		}
		// Any object of another type compares unequal without throwing.
		return false;
	}

	@Override
	public final int hashCode() {
		throw null;
	}

	@Override
	public final String toString() {
		throw null;
	}
}
