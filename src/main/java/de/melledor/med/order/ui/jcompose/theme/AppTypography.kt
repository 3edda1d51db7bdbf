/*
 * Defines the app's Compose Material typography: only the button style is set (20sp, medium
 * weight, 1.25sp letter spacing), so every other text style keeps Material's default.
 */
package de.melledor.med.order.ui.jcompose.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppTypography {

	@JvmField
	val typography = Typography(
			button = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Default,
					letterSpacing = 1.25.sp)
	)
}
