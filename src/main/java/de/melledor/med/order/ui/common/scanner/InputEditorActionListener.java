/*
 * Submits manually typed barcode text. On editor action 6 it passes the field's text to the
 * fragment's ScanResultListener and then clicks the cancel button.
 */
package de.melledor.med.order.ui.common.scanner;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public final class InputEditorActionListener implements TextView.OnEditorActionListener {
    public final ProductScanFragment fragment;
    public final View cancelButton;

    @Override
    public final boolean onEditorAction(TextView target, int actionId, KeyEvent event) {
        boolean consumed = false;
        // Only action id 6 is handled; any other action returns false, so the event is left
        // unconsumed for default handling.
        if (actionId == 6) {
            CharSequence eventText = target.getText();
            String barcodeInput = eventText.toString();
            this.fragment.resultListener2.onBarcodeScanned(barcodeInput);
            // Runs after the barcode is reported, so the input is closed through the cancel
            // button's own listener.
            this.cancelButton.performClick();
            consumed = true;
            return consumed;
        } else {
            return consumed;
        }
    }

    public InputEditorActionListener(ProductScanFragment fragment1, View cancelButton1) {
        this.fragment = fragment1;
        this.cancelButton = cancelButton1;
    }
}
