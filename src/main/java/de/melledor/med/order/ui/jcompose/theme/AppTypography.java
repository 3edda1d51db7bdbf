/*
 * Holds one typography value built at class load: a single p_2 style built with v0_2.b0(20) and
 * v0_2.a0(1.25) is passed with 14335 to e0_2.
 */
package de.melledor.med.order.ui.jcompose.theme;

import androidx.compose.material.e0_2;
import androidx.compose.ui.text.font.d_2;
import androidx.compose.ui.text.font.k_2;
import androidx.compose.ui.text.p_2;

import com.google.android.play.core.assetpacks.v0_2;

public final class AppTypography {

	public static final e0_2 typography = new e0_2(
			new p_2(0L, v0_2.b0(20), k_2.f, null, d_2.a,
					v0_2.a0(1.25),
					null,
					null,
					0L,
					261977),
			14335
	);
}
