/*
 * Opens the manual barcode entry: it shows the text field and the cancel button, hides the open
 * button, and 200 ms later clicks and focuses the field and asks for the soft keyboard.
 */
package de.melledor.med.order.ui.common.scanner;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowInputClickListener implements View.OnClickListener {
    public final EditText inputView;
    public final View cancelButton;
    public final View inputButton;

    @Override
    public final void onClick(View view) {
        EditText editText = this.inputView;
        editText.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.VISIBLE);
        this.inputButton.setVisibility(View.GONE);
        // The no-argument Handler binds to the calling thread's looper, which is the UI thread for
        // a click.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // Click and focus first, because showSoftInput acts on the focused view.
            editText.performClick();
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Keyboard request is skipped if the input method service is unavailable.
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200L);
    }

    public ShowInputClickListener(EditText inputView1, View cancelButton1, View inputButton1) {
        this.inputView = inputView1;
        this.cancelButton = cancelButton1;
        this.inputButton = inputButton1;
    }
}
