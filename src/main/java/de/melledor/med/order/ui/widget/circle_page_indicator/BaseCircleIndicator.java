/*
 * Lays out one small indicator view per item in a row or column and marks one item as selected
 * through its background and an animator. The constructor reads size, margin, animator,
 * background, orientation and gravity attributes, falling back to 5dp sizes and bundled resources.
 * It prepares four animators: animated and zero-duration ones for selecting and for unselecting.
 * updateIndicators resizes the children to a given count and sets each one instantly to its final
 * state, recording currentPosition. Subclasses use the animated pair together with currentPosition
 * to move the selection.
 */
package de.melledor.med.order.ui.widget.circle_page_indicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.view.d0_2;
import androidx.core.view.m0_2;

import de.melledor.med.order.googleplay.R;
import ga.CircleIndicatorStyleable;

import java.util.WeakHashMap;

public class BaseCircleIndicator extends LinearLayout {
    public int indicatorMargin = -1;
    /**
     * Animated selection; updateIndicators never starts it, so only subclasses play it on the
     * newly selected child.
     */
    public final Animator selectedAnimator;
    /**
     * Same animator resource with duration 0, which updateIndicators uses to jump straight to the
     * selected end state.
     */
    public final Animator selectedInstantAnimator;
    public final int selectedResId;
    public ColorStateList selectedTint;
    /**
     * Either the reverse animator resource or the forward one played through ReverseInterpolator.
     */
    public final Animator unselectedAnimator;
    public final Animator unselectedInstantAnimator;
    public final int unselectedResId;
    public ColorStateList unselectedTint;

    public int indicatorWidth = -1;
    public int indicatorHeight = -1;

    /**
     * Starts at -1, meaning no item selected yet; updateIndicators stores the item it was given.
     */
    public int currentPosition = -1;

    public BaseCircleIndicator(Context context, AttributeSet attributes) {
        super(context, attributes);

        int indicatorWidth = -1;
        int indicatorHeight = -1;
        int indicatorMargin = -1;
        int animatorResId = R.animator.scale_with_alpha;
        int animatorReverseResId = 0;
        int indicatorBackgroundResId = R.drawable.white_radius;
        int unselectedBackgroundId = indicatorBackgroundResId;
        int orientation = 0;
        int gravity = Gravity.CENTER;

        if (attributes != null) {
            // Indices into the CircleIndicator styleable array
            TypedArray typedArray = context.obtainStyledAttributes(attributes, CircleIndicatorStyleable.CircleIndicator);
            indicatorWidth = typedArray.getDimensionPixelSize(8, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(5, -1);
            indicatorMargin = typedArray.getDimensionPixelSize(6, -1);

            animatorResId = typedArray.getResourceId(0, R.animator.scale_with_alpha);
            animatorReverseResId = typedArray.getResourceId(1, 0);
            indicatorBackgroundResId = typedArray.getResourceId(2, R.drawable.white_radius);
            unselectedBackgroundId = typedArray.getResourceId(3, indicatorBackgroundResId);

            orientation = typedArray.getInt(7, -1);
            gravity = typedArray.getInt(4, -1);

            typedArray.recycle();
        }

        // 5dp in pixels, rounded to nearest by adding 0.5 before truncating: at density 1.5, 7.5 +
        // 0.5 = 8.0 gives 8 pixels.
        int defaultSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getResources().getDisplayMetrics()) + 0.5F);

        // The attributes default to -1, so any negative value means unset and takes the 5dp
        // default, while an explicit 0 is kept.
        this.indicatorWidth = indicatorWidth < 0 ? defaultSize : indicatorWidth;
        this.indicatorHeight = indicatorHeight < 0 ? defaultSize : indicatorHeight;
        this.indicatorMargin = indicatorMargin < 0 ? defaultSize : indicatorMargin;

        // Each animator is loaded on its own, so every one has a separate target and running
        // state.
        this.selectedAnimator = AnimatorInflater.loadAnimator(getContext(), animatorResId);

        this.selectedInstantAnimator = AnimatorInflater.loadAnimator(getContext(), animatorResId);
        this.selectedInstantAnimator.setDuration(0L);

        // With no reverse resource, unselecting replays the forward animation backwards instead of
        // needing a second resource.
        if (animatorReverseResId == 0) {
            Animator unselectedAnimator = AnimatorInflater.loadAnimator(getContext(), animatorResId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
            this.unselectedAnimator = unselectedAnimator;
        } else {
            this.unselectedAnimator = AnimatorInflater.loadAnimator(getContext(), animatorReverseResId);
        }

        if (animatorReverseResId == 0) {
            Animator unselectedInstantAnimator = AnimatorInflater.loadAnimator(getContext(), animatorResId);
            unselectedInstantAnimator.setInterpolator(new ReverseInterpolator());
            this.unselectedInstantAnimator = unselectedInstantAnimator;
        } else {
            this.unselectedInstantAnimator = AnimatorInflater.loadAnimator(getContext(), animatorReverseResId);
        }
        // Duration 0 applies in both branches, so the instant animators only ever reach their end
        // state.
        this.unselectedInstantAnimator.setDuration(0L);

        // A zero id falls back to the bundled drawable for the selected background, and to the raw
        // selected background id for the unselected one.
        this.selectedResId = indicatorBackgroundResId != 0 ? indicatorBackgroundResId : R.drawable.white_radius;
        this.unselectedResId = unselectedBackgroundId != 0 ? unselectedBackgroundId : indicatorBackgroundResId;

        // Only the value 1 selects vertical; -1 from a missing attribute and every other value
        // give horizontal.
        setOrientation(orientation == 1 ? VERTICAL : HORIZONTAL);

        // Any negative value, including -1 from a missing attribute, becomes CENTER.
        if (gravity < 0) {
            gravity = Gravity.CENTER;
        }
        setGravity(gravity);

        // In the layout editor, shows three indicators with the second one selected as a preview.
        if (isInEditMode()) {
            updateIndicators(3, 1);
        }
    }

    /**
     * A null tint list takes the plain setBackgroundResource path. Otherwise the drawable is
     * mutated first; on Android that gives it its own state, so changes to it don't leak into
     * other drawables loaded from the same resource.
     */
    public final void setIndicatorBackground(View indicatorView, int drawableRes, ColorStateList colorStateList) {
        if (colorStateList != null) {
            Context context = getContext();
            Object lock = h1.a_2.a;
            Drawable drawable = h1.a_2.c_2.b(context, drawableRes).mutate();
            k1.a_2.b_2.h(drawable, colorStateList);
            WeakHashMap<View, m0_2> weakHashMap = d0_2.a;
            d0_2.d_2.q(indicatorView, drawable);
        } else {
            indicatorView.setBackgroundResource(drawableRes);
        }
    }

    public final void updateIndicators(int itemsCount, int currentItem) {
        // Instant animators left running by an earlier call are ended and cancelled before they
        // are given new targets below.
        if (selectedInstantAnimator.isRunning()) {
            selectedInstantAnimator.end();
            selectedInstantAnimator.cancel();
        }
        if (unselectedInstantAnimator.isRunning()) {
            unselectedInstantAnimator.end();
            unselectedInstantAnimator.cancel();
        }

        int currentChildCount = getChildCount();

        // Surplus children are removed from the end, so the first itemsCount children are kept.
        if (itemsCount < currentChildCount) {
            removeViews(itemsCount, currentChildCount - itemsCount);
        } else if (itemsCount > currentChildCount) {
            // Missing children are appended at the end: going from 2 to 5 items adds 3 new views.
            int diff = itemsCount - currentChildCount;
            int orientation = getOrientation();
            for (int i = 0; i < diff; i++) {
                View indicator = new View(getContext());
                LayoutParams params = generateDefaultLayoutParams();
                params.width = indicatorWidth;
                params.height = indicatorHeight;
                // Margins are set only along the layout's axis, so the gap between two
                // neighbouring indicators is twice indicatorMargin.
                if (orientation == HORIZONTAL) {
                    params.leftMargin = indicatorMargin;
                    params.rightMargin = indicatorMargin;
                } else {
                    params.topMargin = indicatorMargin;
                    params.bottomMargin = indicatorMargin;
                }
                addView(indicator, params);
            }
        }

        // Every child is reset, not only those that changed: its background is set, then its
        // zero-duration animator is started and ended at once, leaving the child in the end state.
        // A currentItem outside 0 to itemsCount - 1 leaves all children unselected.
        for (int i = 0; i < itemsCount; i++) {
            View indicatorView = getChildAt(i);

            Animator animator;
            if (currentItem == i) {
                setIndicatorBackground(indicatorView, selectedResId, selectedTint);
                selectedInstantAnimator.setTarget(indicatorView);
                selectedInstantAnimator.start();
                animator = selectedInstantAnimator;
            } else {
                setIndicatorBackground(indicatorView, unselectedResId, unselectedTint);
                unselectedInstantAnimator.setTarget(indicatorView);
                unselectedInstantAnimator.start();
                animator = unselectedInstantAnimator;
            }
            animator.end();
        }

        // Stored as given, even when no child matched it.
        currentPosition = currentItem;
    }

    /**
     * Reverses an animation's progress as |1 - t|: t = 0 gives 1, t = 0.25 gives 0.75, and t = 1
     * gives 0.
     */
    public static final class ReverseInterpolator implements Interpolator {
        @Override
        public final float getInterpolation(float paramFloat) {
            return Math.abs(1.0F - paramFloat);
        }
    }

    public void setIndicatorCreatedListener(BaseCircleIndicator.OnIndicatorCreatedListener listener) {
    }

    public interface OnIndicatorCreatedListener {
    }
}
