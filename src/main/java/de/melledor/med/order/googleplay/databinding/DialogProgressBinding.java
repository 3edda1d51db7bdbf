/*
 * Typed access to the progress dialog's main and secondary info texts. inflate never attaches
 * while inflating; it adds the root to parent itself only when attachToParent is true, and bind
 * then resolves both text views by id under the LinearLayout root.
 */
package de.melledor.med.order.googleplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melledor.med.order.googleplay.R;

/**
 * Hand-written view binding for layout dialog_progress.
 */
public final class DialogProgressBinding {
    private final LinearLayout rootView;
    public final TextView mainProgressInfo;
    public final TextView secondaryProgressInfo;

    private DialogProgressBinding(LinearLayout rootView, TextView mainProgressInfo, TextView secondaryProgressInfo) {
        this.rootView = rootView;
        this.mainProgressInfo = mainProgressInfo;
        this.secondaryProgressInfo = secondaryProgressInfo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the parent's LayoutParams apply to the root without
        // attaching it yet.
        View root = inflater.inflate(R.layout.dialog_progress, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogProgressBinding bind(View view) {
        return new DialogProgressBinding((LinearLayout) view,
                (TextView) view.findViewById(R.id.mainProgressInfo),
                (TextView) view.findViewById(R.id.secondaryProgressInfo));
    }
}
