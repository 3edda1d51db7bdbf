package de.melledor.med.order.ui.jcompose.theme;

import androidx.compose.animation.core.c0_2;

public final class AppColors {

	/**
	 * Fields and the static block run in textual order, so these two are set before the block.
	 */
	public static final long brandBlue = c0_2.b(4281283463L);       // #2F3387
	public static final long brandNavy = c0_2.b(4278225872L);       // #008BD0

	static {
		// Results are not kept
		c0_2.b(4291151301L);
		c0_2.b(4294309365L);
	}

	public static final long neutralGray = c0_2.b(4293548315L);       // #EA591B
	public static final long surfaceWhite = c0_2.b(4294638330L);       // #FAFAFA
	public static final long mutedGray = c0_2.b(4286023058L);       // #778592
	public static final long errorRed = c0_2.b(4294901760L);       // #FF0000
	public static final long warningOrange = c0_2.b(4294908416L);       // #FF1A00
	public static final long successGreen = c0_2.b(4280190309L);       // #1E8565


}
