/*
 * Holds the app's Compose colors as static long values, each produced by ColorKt.Color from a
 * packed 32-bit color integer. All are computed once when the class is first loaded.
 */
package de.melledor.med.order.ui.jcompose.theme;

import androidx.compose.ui.graphics.ColorKt;

public final class AppColors {

	public static final long brandBlue = ColorKt.Color(4281283463L);       // #2F3387
	public static final long brandNavy = ColorKt.Color(4278225872L);       // #008BD0

	static {
		// Results are not kept
		ColorKt.Color(4291151301L);
		ColorKt.Color(4294309365L);
	}

	public static final long neutralGray = ColorKt.Color(4293548315L);       // #EA591B
	public static final long surfaceWhite = ColorKt.Color(4294638330L);       // #FAFAFA
	public static final long mutedGray = ColorKt.Color(4286023058L);       // #778592
	public static final long errorRed = ColorKt.Color(4294901760L);       // #FF0000
	public static final long warningOrange = ColorKt.Color(4294908416L);       // #FF1A00
	public static final long successGreen = ColorKt.Color(4280190309L);       // #1E8565


}
