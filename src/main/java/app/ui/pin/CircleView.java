/*
 * Custom view that prepares an anti-aliased Paint and reads the white and number-text colour
 * resources while being constructed; its onDraw reads the view's width.
 */
package app.ui.pin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import de.melledor.med.order.googleplay.R;

public final class CircleView extends View {

    public CircleView(Context context) {
        super(context);
        Paint pa = new Paint();
        Resources resources = context.getResources();
        resources.getColor(R.color.white);
        resources.getColor(R.color.numbers_text_color);
        pa.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        getWidth();
    }
}
