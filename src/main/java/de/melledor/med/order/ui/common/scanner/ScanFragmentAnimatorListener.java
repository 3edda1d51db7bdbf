/*
 * Reacts only to an animation starting, by making the fragment's screenshot preview and inactivity
 * holder visible. The repeat, cancel and end callbacks do nothing.
 */
package de.melledor.med.order.ui.common.scanner;

import android.animation.Animator;
import android.view.View;

public final class ScanFragmentAnimatorListener implements Animator.AnimatorListener {

    public final ScanFragment scanFragment;

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
    }

    public ScanFragmentAnimatorListener(ScanFragment scanFragment) {
        this.scanFragment = scanFragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.scanFragment.previewScreenshotView.setVisibility(View.VISIBLE);
        this.scanFragment.inactivityHolder.setVisibility(View.VISIBLE);
        // The holder is made visible but fully transparent, at alpha 0.
        this.scanFragment.inactivityHolder.setAlpha(0.0F);
    }
}
