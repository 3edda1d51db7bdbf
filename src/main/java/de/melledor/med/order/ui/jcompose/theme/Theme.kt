/*
 * Sets up the app's Material light palette and wraps content in MaterialTheme, together with the
 * app typography and shapes.
 */
package de.melledor.med.order.ui.jcompose.theme

import android.content.res.Configuration
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Colours not named here, such as secondary, background, surface and onError, keep the lightColors
 * defaults.
 */
val colors =
    lightColors(
        primary = Color(AppColors.brandNavy.toULong()),
        primaryVariant = Color(AppColors.brandBlue.toULong()),
        error = Color(AppColors.errorRed.toULong()),
        onPrimary = Color.White,
        onSecondary = Color.White,
        onBackground = Color.Black,
    )

/**
 * darkTheme defaults to true only when the configuration's night-mode bits equal
 * UI_MODE_NIGHT_YES.
 */
@Composable
fun MelledorOrderAppTheme(
    darkTheme: Boolean = LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES,
    content: @Composable () -> Unit
) {
    // The light palette is applied regardless of darkTheme.
    MaterialTheme(
        colors = colors,
        typography = AppTypography.typography,
        shapes = AppShapes.shapes,
        content = content
    )
}
