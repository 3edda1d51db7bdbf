/*
 * Forwards each click to the animator's slideOut, so tapping the text slides it up out of view by
 * its own height; the clicked view argument is ignored.
 */
package de.melledor.med.order.ui.wizard.ui;

import android.view.View;

public final class TextSlideClickListener implements View.OnClickListener {
    public final View view;
    public final TextSlideAnimator animator;

    public TextSlideClickListener(View textView, TextSlideAnimator animator) {
        this.view = textView;
        this.animator = animator;
    }

    @Override
    public final void onClick(View view) {
        animator.slideOut();
    }
}
