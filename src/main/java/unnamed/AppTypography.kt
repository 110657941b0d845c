package unnamed

import androidx.compose.material3.Typography

/** The theme's text styles: the Material 3 type scale. */
val AppTypography = Typography()
