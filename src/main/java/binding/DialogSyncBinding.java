/*
 * Holds the views of the sync dialog; inflate builds the layout, optionally adds it to parent, and
 * looks up each child by id for the constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.melledor.med.order.googleplay.R;

/**
 * View binding of layout dialog_sync (the manual data-sync dialog).
 */
public final class DialogSyncBinding {
    public final LinearLayout root;
    public final ImageButton closeBtn;
    public final Button doFullSyncButton;
    public final Button doSyncButton;
    public final LinearLayout updateContainer;
    public final TextView updateDescriptionView;
    public final TextView updateHintTextView;
    public final ProgressBar updateProgress;

    public DialogSyncBinding(LinearLayout root, ImageButton closeBtn, Button doFullSyncButton, Button doSyncButton,
                             LinearLayout updateContainer, TextView updateDescriptionView, TextView updateHintTextView,
                             ProgressBar updateProgress) {
        this.root = root;
        this.closeBtn = closeBtn;
        this.doFullSyncButton = doFullSyncButton;
        this.doSyncButton = doSyncButton;
        this.updateContainer = updateContainer;
        this.updateDescriptionView = updateDescriptionView;
        this.updateHintTextView = updateHintTextView;
        this.updateProgress = updateProgress;
    }

    public static DialogSyncBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent,
        // which the LinearLayout cast below needs; attaching is done by hand afterwards.
        View rootView = inflater.inflate(R.layout.dialog_sync, parent, false);
        // With attachToParent true, parent must not be null.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // The layout's root has to be a LinearLayout or the cast throws; child lookups are not
        // checked, so a missing id leaves that field null.
        return new DialogSyncBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.closeBtn),
                rootView.findViewById(R.id.doFullSyncButton),
                rootView.findViewById(R.id.doSyncButton),
                rootView.findViewById(R.id.updateContainer),
                rootView.findViewById(R.id.updateDescriptionView),
                rootView.findViewById(R.id.updateHintTextView),
                rootView.findViewById(R.id.updateProgress));
    }
}
