/*
 * Implements Action without state; invoke forwards straight to a static coordinator method and
 * returns its value.
 */
package unnamed;

import dev.silent27.appinstaller.util.TvInstallCoordinator;

/**
 * Returns the result of TvInstallCoordinator.noOpAction().
 */
public final class TvInstallAction implements Action {
    @Override
    public final Object invoke() {
        return TvInstallCoordinator.noOpAction();
    }
}
