package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** Kotlin's exception for a when without a matching branch. */
public class UnsupportedStateException extends NoWhenBranchMatchedException {
}
