package de.melledor.med.order.ui.common.scanner;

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
        // DEFAULT_FLAG is 0, which setVisibility treats as VISIBLE; 8 is GONE.
        editText.setVisibility(ProductScanFragment.DEFAULT_FLAG);
        this.cancelButton.setVisibility(ProductScanFragment.DEFAULT_FLAG);
        this.inputButton.setVisibility(8);
        // new Handler() binds to the looper of the clicking thread; the follow-up on the edit text
        // runs 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // Click and focus first, because showSoftInput acts on the focused view.
            editText.performClick();
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService("input_method");
            if (imm != null) {
                imm.showSoftInput(editText, 1);
            }
        }, 200L);
    }

    public ShowInputClickListener(EditText inputView1, View cancelButton1, View inputButton1) {
        this.inputView = inputView1;
        this.cancelButton = cancelButton1;
        this.inputButton = inputButton1;
    }
}
