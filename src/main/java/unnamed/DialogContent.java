/*
 * Redraws a file-info card on recomposition: invoke checks that the incoming value is an Integer
 * and otherwise ignores it, then calls PhoneInstallComponents.fileInfoCard with the title,
 * description, two actions and modifier captured at construction. Both branches of variant are
 * identical, so variant does not change the result.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogContent implements SuspendBlock {
    public final String titleText;
    public final String descriptionText;
    public final Function0<Unit> confirmAction;
    public final Function0<Unit> dismissAction;
    public final Modifier modifier;
    public final int changedBits;
    /**
     * Default mask forwarded unchanged to fileInfoCard.
     */
    public final int defaultBits;
    public final int variant;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // Sets bit 0 of the flags captured from the original call before
                // updateChangedFlags, so stored 0 becomes 1 and stored 6 becomes 7.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                PhoneInstallComponents.fileInfoCard(this.titleText, this.descriptionText, this.confirmAction, this.dismissAction, this.modifier, composer, changed, this.defaultBits);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                PhoneInstallComponents.fileInfoCard(this.titleText, this.descriptionText, this.confirmAction, this.dismissAction, this.modifier, composer, changed, this.defaultBits);
                break;
            }
        }
        return UnitValue.INSTANCE;
    }

    public DialogContent(String titleText, String descriptionText, Function0<Unit> confirmAction, Function0<Unit> dismissAction, Modifier modifier, int changedBits, int defaultBits, int variant) {
        this.variant = variant;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.confirmAction = confirmAction;
        this.dismissAction = dismissAction;
        this.modifier = modifier;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }
}
