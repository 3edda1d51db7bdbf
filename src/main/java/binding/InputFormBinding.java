/*
 * Holds a form's views: an attachments binding, two labelled inputs, a progress indicator and a
 * submit button, each set once from the constructor.
 */
package binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bindings.AttachmentsBinding;
import de.melledor.med.mobilescanner.widget.ProgressBarCircularIndeterminate;

public final class InputFormBinding {
    public final AttachmentsBinding attachmentsBinding;
    public final EditText firstInput;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final EditText secondInput;
    public final ProgressBarCircularIndeterminate progressIndicator;
    public final Button submitButton;

    /**
     * Arguments bind by position in the order input, label, label, input. The two TextView
     * arguments are adjacent, so swapping them still compiles but exchanges firstLabel and
     * secondLabel.
     */
    public InputFormBinding(LinearLayout rootView, AttachmentsBinding coordinateLayout, EditText appBarLayout, TextView animateVideo, TextView loadLayout,
                              EditText pairedPort, ProgressBarCircularIndeterminate alertDialogLongPeriodText, Button alertDialogCallback) {
        this.attachmentsBinding = coordinateLayout;
        this.firstInput = appBarLayout;
        this.firstLabel = animateVideo;
        this.secondLabel = loadLayout;
        this.secondInput = pairedPort;
        this.progressIndicator = alertDialogLongPeriodText;
        this.submitButton = alertDialogCallback;
    }

}
