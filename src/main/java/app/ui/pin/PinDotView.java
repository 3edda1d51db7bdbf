/*
 * Same members as PinDotRingView: a Paint made on construction, both animator getters returning
 * null, and no overlapping rendering reported.
 */
package app.ui.pin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import animation.DotAnimator;

public final class PinDotView extends View {

    public PinDotView(Context context) {
        super(context);
        new Paint();
    }

    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        getWidth();
    }

    /**
     * Returns null, so a caller that starts this animation must check the result first.
     */
    public DotAnimator getReappearAnimator() {
        return null;
    }

    public DotAnimator getDisappearAnimator() {
        return null;
    }

    public void setAnimationRadiusMultiplier(float multiplier) {
    }
}
