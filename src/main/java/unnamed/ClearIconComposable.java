/*
 * Compose lambda body that draws the filled Close icon with content description "Clear" through
 * Material3 Icon, wrapped in trace markers when a composition trace is running. When the low two
 * flag bits equal 2 and the composer reports it may skip, the body is skipped and the group ended.
 * A failed reflective lookup or call is rethrown as IllegalStateException, and the shared unit
 * value is returned in every case.
 */
package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class ClearIconComposable implements SuspendBlock {
    public static final ClearIconComposable INSTANCE = new ClearIconComposable();

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int flags = ((Number) flagsArg).intValue();
        if ((flags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(50273832, flags, -1, "dev.example.appinstaller.ui.screen.ComposableSingletons$TVInstallScreenKt.lambda-1.<anonymous> (TVInstallScreen.kt:265)");
            }
            // Icon(ImageVector, ...) has a mangled JVM name (its tint is an inline Color), which Java
            // source can only reach by reflection.
            try {
                IconKt.class.getMethod("Icon-ww6aTOc", ImageVector.class, String.class, Modifier.class, long.class, Composer.class, int.class, int.class)
                        .invoke(null, CloseKt.getClose(Icons.INSTANCE.getDefault()), "Clear", null, 0L, composer, 48, 12);
            } catch (ReflectiveOperationException e) {
                // Wrapping keeps invoke free of checked reflection exceptions.
                throw new IllegalStateException(e);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return UnitValue.instance;
    }
}
