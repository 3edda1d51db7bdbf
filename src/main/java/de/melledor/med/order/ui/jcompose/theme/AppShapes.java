package de.melledor.med.order.ui.jcompose.theme;

import androidx.compose.material.z_2;

import w.e_2;

public final class AppShapes {

	/**
	 * Built once when the class loads and shared by every reader.
	 */
	public static final z_2 shapes = new z_2(
			e_2.a(2),
			e_2.a(8),
			e_2.a(12)
	);
}
