package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/**
 * Shared composable lambda that draws the Close icon with the content description "Clear".
 */
public final class ClearIconComposable implements SuspendBlock {
    public static final ClearIconComposable INSTANCE = new ClearIconComposable();

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int flags = ((Number) flagsArg).intValue();
        // When the low two bits are 2 and the composer allows skipping, the group is skipped and
        // the icon is not emitted again.
        if ((flags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(50273832, flags, -1, "dev.example.appinstaller.ui.screen.ComposableSingletons$TVInstallScreenKt.lambda-1.<anonymous> (TVInstallScreen.kt:265)");
            }
            IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Clear", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Always returns the unit value, whether or not the group was skipped.
        return UnitValue.instance;
    }
}
