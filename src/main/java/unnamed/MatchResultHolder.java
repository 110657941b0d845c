/*
 * Holds one java.util.regex MatchResult, fixed at construction.
 */
package unnamed;

import java.util.regex.MatchResult;

/** Holds a regex match (kotlin.text's MatcherMatchResult). */
public final class MatchResultHolder {
    public final MatchResult matchResult;

    public MatchResultHolder(MatchResult matchResult) {
        this.matchResult = matchResult;
    }
}
