/*
 * Holds typed references to the views of the image edit screen so callers look each up only once.
 * inflate builds the view tree without a parent and passes it to bind, which casts the root to
 * FrameLayout, finds the erase and undo buttons and the photo editor view by id, and wraps the
 * included progress overlay in its own binding.
 */
package de.melledor.med.order.googleplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import de.melledor.med.order.googleplay.R;
import editor.PhotoEditorView;

/**
 * Hand-written view binding for layout activity_image_edit.
 */
public final class ActivityImageEditBinding {
    private final FrameLayout rootView;
    public final LayoutProgressOverlayBinding progressLayout;
    public final Button eraseBtn;
    public final Button undoBtn;
    public final PhotoEditorView photoEditorView;

    private ActivityImageEditBinding(FrameLayout rootView, LayoutProgressOverlayBinding progressLayout, Button eraseBtn,
                                     Button undoBtn, PhotoEditorView photoEditorView) {
        this.rootView = rootView;
        this.progressLayout = progressLayout;
        this.eraseBtn = eraseBtn;
        this.undoBtn = undoBtn;
        this.photoEditorView = photoEditorView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityImageEditBinding inflate(LayoutInflater inflater) {
        // With a null parent nothing is attached, and the caller must set the returned root as
        // content or add it to a container itself.
        return bind(inflater.inflate(R.layout.activity_image_edit, null, false));
    }

    public static ActivityImageEditBinding bind(View view) {
        return new ActivityImageEditBinding((FrameLayout) view,
                LayoutProgressOverlayBinding.bind(view.findViewById(R.id.progressLayout)),
                (Button) view.findViewById(R.id.eraseBtn),
                (Button) view.findViewById(R.id.undoBtn),
                (PhotoEditorView) view.findViewById(R.id.photoEditorView));
    }
}
