package de.melledor.med.order.ui.wizard.ui;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public final class TextSlideAnimator implements WizardTask {

    public final Handler handler;
    public final TextView textView;

    public TextSlideAnimator(TextView textView, Handler handler) {
        this.textView = textView;
        this.handler = handler;
        // Built after both fields are assigned, because it is handed this.
        callback = this::execute;

        // Slide out on click
        textView.setOnClickListener(new TextSlideClickListener(textView, this));
    }

    public final Runnable callback;

    // Moves the text view up by its own height
    /** Run by the posted callback: slides the text out. */
    @Override
    public final void execute() {
        slideOut();
    }

    public final void slideOut() {
        // Moves the view up by its own height, for example 48 px tall ends at -48. It eases in and
        // out over 300 ms. Before layout the height is 0, so the view does not move.
        textView.animate()
                .translationY(-textView.getHeight())
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(300)
                .start();
    }

}
