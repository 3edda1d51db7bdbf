/*
 * View that allocates a Paint when it is built, and whose animator getters both return null, so
 * any caller has to handle a missing animator.
 */
package app.ui.pin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import animation.DotAnimator;

public final class PinDotRingView extends View {

    public PinDotRingView(Context context) {
        super(context);
        new Paint();
    }

    public DotAnimator getReappearAnimator() {
        return null;
    }

    /**
     * Returning false tells Android that the drawing does not overlap itself, so alpha changes can
     * skip an offscreen buffer.
     */
    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        getWidth();
    }

    public void setAnimationRadiusMultiplier(float multiplier) {
    }

    public DotAnimator getDisappearAnimator() {
        return null;
    }
}
