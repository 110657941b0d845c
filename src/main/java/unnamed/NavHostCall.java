/*
 * Restarts NavHost: invoke calls NavHostComposables.NavHost again with the controller, graph,
 * modifier, alignment and four content functions captured from an earlier call. All three variant
 * branches make the same call, so variant has no effect, and the incoming changed argument is
 * unboxed and then discarded in favour of the stored flags.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavGraph;
import androidx.navigation.NavHostController;

public final class NavHostCall extends LambdaBase implements SuspendBlock {
    public final NavHostController backStackEntry;
    public final NavGraph navGraph;
    public final Modifier modifier;
    public final Alignment alignment;
    public final UnaryFunction leadingContent;
    public final UnaryFunction trailingContent;
    public final UnaryFunction supportingContent;
    public final UnaryFunction actionContent;
    public final int changedBits;
    public final int variant;

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) o;
                ((Number) o2).intValue();
                // Sets bit 0 on the captured flags before updateChangedFlags, so stored 4 becomes
                // 5, and NavHost receives these adjusted flags rather than the caller's.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                NavHostComposables.NavHost(this.backStackEntry, this.navGraph, this.modifier, this.alignment, this.leadingContent, this.trailingContent, this.supportingContent, this.actionContent, composer, changed);
                return UnitValue.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) o;
                ((Number) o2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                NavHostComposables.NavHost(this.backStackEntry, this.navGraph, this.modifier, this.alignment, this.leadingContent, this.trailingContent, this.supportingContent, this.actionContent, composer, changed);
                return UnitValue.INSTANCE;
            }
            default: {
                Composer composer = (Composer) o;
                ((Number) o2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                NavHostComposables.NavHost(this.backStackEntry, this.navGraph, this.modifier, this.alignment, this.leadingContent, this.trailingContent, this.supportingContent, this.actionContent, composer, changed);
                return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * The four UnaryFunction parameters are stored in order as leading, trailing, supporting and
     * action content, and i becomes changedBits.
     */
    public NavHostCall(NavHostController backStackEntry, NavGraph navGraph, Modifier modifier, Alignment alignment, UnaryFunction progressListener, UnaryFunction progressListener2, UnaryFunction progressListener3, UnaryFunction progressListener4, int i, int variant) {
        super(2);
        this.variant = variant;
        this.backStackEntry = backStackEntry;
        this.navGraph = navGraph;
        this.modifier = modifier;
        this.alignment = alignment;
        this.leadingContent = progressListener;
        this.trailingContent = progressListener2;
        this.supportingContent = progressListener3;
        this.actionContent = progressListener4;
        this.changedBits = i;
    }
}
