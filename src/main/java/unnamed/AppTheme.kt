/*
 * Builds one dark and one light Material 3 color scheme from matching pairs of ThemeColors values,
 * then wraps content in a MaterialTheme that uses one of them. EasyApkToolTheme picks the scheme
 * from its darkTheme flag, which defaults to the system setting. It always pairs that scheme with
 * AppTypography, so composables inside it read colors and text styles through MaterialTheme.
 */
package unnamed

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Built once at file level, so every call reuses the same scheme object. Each listed role takes
 * its Dark-suffixed ThemeColors value, and roles not listed keep darkColorScheme's defaults.
 */
private val easyApkToolDarkColorScheme = darkColorScheme(
    primary = ThemeColors.primaryDark,
    onPrimary = ThemeColors.onPrimaryDark,
    primaryContainer = ThemeColors.primaryContainerDark,
    onPrimaryContainer = ThemeColors.onPrimaryContainerDark,
    secondary = ThemeColors.secondaryDark,
    onSecondary = ThemeColors.onSecondaryDark,
    secondaryContainer = ThemeColors.secondaryContainerDark,
    onSecondaryContainer = ThemeColors.onSecondaryContainerDark,
    tertiary = ThemeColors.tertiaryDark,
    onTertiary = ThemeColors.onTertiaryDark,
    tertiaryContainer = ThemeColors.tertiaryContainerDark,
    onTertiaryContainer = ThemeColors.onTertiaryContainerDark,
    background = ThemeColors.backgroundDark,
    onBackground = ThemeColors.onBackgroundDark,
    surface = ThemeColors.surfaceDark,
    onSurface = ThemeColors.onSurfaceDark,
    surfaceVariant = ThemeColors.surfaceVariantDark,
    onSurfaceVariant = ThemeColors.onSurfaceVariantDark,
    error = ThemeColors.errorDark,
    onError = ThemeColors.onErrorDark,
    errorContainer = ThemeColors.errorContainerDark,
    onErrorContainer = ThemeColors.onErrorContainerDark,
    outline = ThemeColors.outlineDark,
    outlineVariant = ThemeColors.outlineVariantDark
)

/**
 * Mirrors the dark scheme with the Light-suffixed values. A role set in only one of the two
 * schemes falls back to the library default in the other mode.
 */
private val easyApkToolLightColorScheme = lightColorScheme(
    primary = ThemeColors.primaryLight,
    onPrimary = ThemeColors.onPrimaryLight,
    primaryContainer = ThemeColors.primaryContainerLight,
    onPrimaryContainer = ThemeColors.onPrimaryContainerLight,
    secondary = ThemeColors.secondaryLight,
    onSecondary = ThemeColors.onSecondaryLight,
    secondaryContainer = ThemeColors.secondaryContainerLight,
    onSecondaryContainer = ThemeColors.onSecondaryContainerLight,
    tertiary = ThemeColors.tertiaryLight,
    onTertiary = ThemeColors.onTertiaryLight,
    tertiaryContainer = ThemeColors.tertiaryContainerLight,
    onTertiaryContainer = ThemeColors.onTertiaryContainerLight,
    background = ThemeColors.backgroundLight,
    onBackground = ThemeColors.onBackgroundLight,
    surface = ThemeColors.surfaceLight,
    onSurface = ThemeColors.onSurfaceLight,
    surfaceVariant = ThemeColors.surfaceVariantLight,
    onSurfaceVariant = ThemeColors.onSurfaceVariantLight,
    error = ThemeColors.errorLight,
    onError = ThemeColors.onErrorLight,
    errorContainer = ThemeColors.errorContainerLight,
    onErrorContainer = ThemeColors.onErrorContainerLight,
    outline = ThemeColors.outlineLight,
    outlineVariant = ThemeColors.outlineVariantLight
)

/**
 * Callers can pass darkTheme to force a mode; for example, false keeps the light scheme even when
 * the system is dark.
 */
@Composable
fun EasyApkToolTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Only these two fixed schemes can be chosen, and nothing else in this function changes the
    // colors.
    val colorScheme =
        if (darkTheme) easyApkToolDarkColorScheme
        else easyApkToolLightColorScheme

    // No shapes argument is passed, so MaterialTheme's default shapes apply.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = AppTypography,
        content = content,
    )
}
