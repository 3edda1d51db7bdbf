/*
 * Defines one shared Material Shapes set whose small, medium and large slots, in constructor
 * order, use rounded corners built from 2, 8 and 12.
 */
package de.melledor.med.order.ui.jcompose.theme;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material.Shapes;

public final class AppShapes {

	public static final Shapes shapes = new Shapes(
			RoundedCornerShapeKt.RoundedCornerShape(2),
			RoundedCornerShapeKt.RoundedCornerShape(8),
			RoundedCornerShapeKt.RoundedCornerShape(12)
	);
}
