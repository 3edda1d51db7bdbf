/*
 * Sets up the shared scanner screen for login. It supplies the layout and help message, limits
 * scanning to QR codes, and keeps a reference to the login_get_qr_code button once the views are
 * bound.
 */
package de.melledor.med.mobilescanner.login;

import android.view.View;
import android.widget.Button;

import com.scandit.datacapture.barcode.data.Symbology;

import de.melledor.med.order.googleplay.R;
import de.melledor.med.order.ui.common.scanner.ScanFragment;

import java.util.HashSet;

public class LoginFragment extends ScanFragment {

    public Button qrCodeButton;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_login;
    }

    @Override
    public int getScanInfoMessageRes() {
        return R.string.scanner_help_login_msg;
    }

    @Override
    public HashSet<Symbology> getEnabledSymbologies() {
        // A new anonymous set is built on each call, so callers may change it freely.
        return new HashSet<Symbology>() {{
            add(Symbology.QR);
        }};
    }

    @Override
    public void bindViews(View v) {
        qrCodeButton =
                (Button) v.findViewById(R.id.login_get_qr_code);
    }

}
