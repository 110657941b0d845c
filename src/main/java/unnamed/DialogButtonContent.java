/*
 * Draws one TextButton whose label is a fixed composable chosen by variant: 0 the agreements
 * dialog, 1 connection settings, 2 the TV connection guide, any other value the install-success
 * dialog. Every branch does the same steps: it reads the changed flags, skips when nothing changed
 * and the composer allows skipping, otherwise calls TextButton with the stored onClick inside
 * optional trace markers, and returns Unit.
 */
package unnamed;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogButtonContent implements SuspendBlock {

    /**
     * Selects the branch in invoke; every value other than 0, 1 and 2, negatives included, falls
     * into the default branch.
     */
    public final int variant;
    /**
     * Handed unchanged to TextButton as its click handler in every branch.
     */
    public final Function0<Unit> onClick;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer is skipping. For example, changed 6 gives 6 & 3 = 2, so a skipping
                // composer jumps to the group end; changed 1 gives 1, so the button is drawn.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        // Trace markers are emitted only while a trace is in progress, and each
                        // traceEventStart is paired with the traceEventEnd below.
                        ComposerKt.traceEventStart(-1402752310, changed, -1, "dev.sampledev.appinstaller.AgreementsDialog.<anonymous> (MainActivity.kt:404)");
                    }
                    var content = DialogComposables.agreementsButtonContent;
                    // Default mask 510 sets bits 1 to 8, so TextButton's own defaults replace the
                    // nulls and false.
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, content, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping keeps the button composed earlier without running its body again.
                    composer.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-661310378, changed, -1, "dev.sampledev.appinstaller.ConnectionSettingsDialog.<anonymous> (MainActivity.kt:655)");
                    }
                    var content = DialogComposables.connectionSettingsButtonContent;
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, content, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(88257644, changed, -1, "dev.sampledev.appinstaller.TvConnectionGuideDialog.<anonymous> (MainActivity.kt:685)");
                    }
                    var content = DialogComposables.tvConnectionGuideButtonContent;
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, content, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            }
            // Reached for any variant other than 0, 1 or 2, which draws the install-success
            // button.
            default: {
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-13476978, changed, -1, "dev.sampledev.appinstaller.ui.screen.InstallSuccessDialog.<anonymous> (PhoneInstallScreen.kt:697)");
                    }
                    var content = InstallScreenComposables.installSuccessButtonContent;
                    ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, content, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            }
        }
    }

    public DialogButtonContent(int variant, Function0<Unit> onClick) {
        this.variant = variant;
        this.onClick = onClick;
    }
}
