/*
 * Wraps the included progress overlay view, which the parent binding has already found by id; it
 * has no inflate, and the wrapped view is both its field and its root.
 */
package de.melledor.med.order.googleplay.databinding;

import android.view.View;

/**
 * Hand-written view binding for layout layout_progress_overlay (included with id progressLayout).
 */
public final class LayoutProgressOverlayBinding {
    public final View progressLayout;

    private LayoutProgressOverlayBinding(View progressLayout) {
        this.progressLayout = progressLayout;
    }

    public View getRoot() {
        return progressLayout;
    }

    public static LayoutProgressOverlayBinding bind(View view) {
        return new LayoutProgressOverlayBinding(view);
    }
}
