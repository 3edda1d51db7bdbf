/*
 * Draws a filled circle with a number centred on it, and draws nothing when the number is zero or
 * less. The constructor reads the number, the circle colour, the text size and the text colour
 * from XML attributes, falling back to resource defaults. A global-layout listener copies the
 * view's current width and height into the size fields, and onDraw uses those fields for the
 * circle's centre and radius. The setters for the number, the colours and the text size request a
 * redraw; the size setters do not.
 */
package de.melledor.med.mobilescanner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import de.melledor.med.order.googleplay.R;


public class CircleIndicatorView extends View {

    public int numberToIndicator;

    public float widthIndicator;

    public float heightIndicator;

    public int colorIndicator;

    public float textSize;
    public int textColor;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener runs on every global layout pass, so it overwrites any size set through
        // setWidthIndicator or setHeightIndicator. Until the first pass both sizes are 0, so the
        // circle has zero radius.
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    widthIndicator = CircleIndicatorView.this.getWidth();
                    heightIndicator = CircleIndicatorView.this.getHeight();
                }
        );

        final Resources.Theme theme = context.getTheme();
        final TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CircleIndicatorView, 0, 0);
        try {
            // The indices are positions in the CircleIndicatorView styleable array. A missing
            // number defaults to 0, which keeps the indicator hidden.
            numberToIndicator = typedArray.getInt(1, 0);
            colorIndicator = typedArray.getColor(0, getResources().getColor(R.color.indicator_red));
            textSize = typedArray.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.text_size_16_sp_dimen));
            textColor = typedArray.getColor(2, getResources().getColor(R.color.white));
        } finally {
            // The array goes back to a shared pool, so it must not be read after this call;
            // putting it in finally releases it even if a read throws.
            typedArray.recycle();
        }
    }

    public float getHeightIndicator() {
        return heightIndicator;
    }

    public float getWidthIndicator() {
        return widthIndicator;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (numberToIndicator > 0) {
            final String text = String.valueOf(numberToIndicator);

            canvas.drawColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(colorIndicator);
            paint.setStyle(Style.FILL);
            paint.setStrokeWidth(4.5f);

            float xoCenter = widthIndicator / 2;
            float yoCenter = heightIndicator / 2;
            // The radius is half the width and ignores the height. A 40x60 view gets a circle of
            // radius 20 centred at (20,30).
            canvas.drawCircle(xoCenter, yoCenter, widthIndicator / 2, paint);

            paint.setTextAlign(Align.CENTER);
            paint.setColor(textColor);
            paint.setTextSize(textSize);

            Rect bounds = new Rect();
            // Only the first character is measured, so for "12" the offset comes from the glyph
            // "1". Moving the baseline down by half that height centres the text vertically; a 12
            // px glyph at centre y 30 gets baseline 36.
            paint.getTextBounds(text, 0, 1, bounds);
            int height = bounds.bottom - bounds.top;
            canvas.drawText(text, xoCenter, yoCenter + height / 2.0f, paint);
        }
    }

    public void setNumberToIndicator(int numberToIndicator) {
        this.numberToIndicator = numberToIndicator;
        // postInvalidate schedules the redraw and may be called from a non-UI thread.
        this.postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.postInvalidate();
    }

    public void setColorIndicator(int colorIndicator) {
        this.colorIndicator = colorIndicator;
        this.postInvalidate();
    }

    public void setWidthIndicator(float widthIndicator) {
        this.widthIndicator = widthIndicator;
    }

    public void setHeightIndicator(float heightIndicator) {
        this.heightIndicator = heightIndicator;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.postInvalidate();
    }

}
