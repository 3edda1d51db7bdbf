/*
 * Typed access to the image preview screen's root FrameLayout and its single ImageView; inflate
 * creates the tree without a parent and bind looks the image view up by id.
 */
package de.melledor.med.order.googleplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.melledor.med.order.googleplay.R;

/**
 * Hand-written view binding for layout activity_image_preview.
 */
public final class ActivityImagePreviewBinding {
    private final FrameLayout rootView;
    public final ImageView imagePreview;

    private ActivityImagePreviewBinding(FrameLayout rootView, ImageView imagePreview) {
        this.rootView = rootView;
        this.imagePreview = imagePreview;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityImagePreviewBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_image_preview, null, false));
    }

    public static ActivityImagePreviewBinding bind(View view) {
        // The cast throws ClassCastException if the layout's top view is not a FrameLayout, and a
        // missing id leaves imagePreview null.
        return new ActivityImagePreviewBinding((FrameLayout) view, (ImageView) view.findViewById(R.id.imagePreview));
    }
}
