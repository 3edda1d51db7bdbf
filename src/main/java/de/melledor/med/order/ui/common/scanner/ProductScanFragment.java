package de.melledor.med.order.ui.common.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.l_2;

import com.scandit.datacapture.barcode.data.Symbology;

import de.melledor.med.order.googleplay.R;

import java.util.HashSet;

/**
 * This class is used carry out scanning of products using the Scandit SDK
 */
public class ProductScanFragment extends ScanFragment {
	public TextView counterText;
	public View barcodeLayout;
	public View bottomLayout;

	public final Handler hideInputHandler;
	public final l_2 hideInputRunnable;

	/**
	 * 0 is used both as View.VISIBLE in ShowInputClickListener and as the "no label given" value
	 * for BUTTON_LABEL.
	 */
	public static final int DEFAULT_FLAG = 0;

	/*-----------------
	 * Constructors
	 *-----------------*/
	public ProductScanFragment() {
		super();
		// Uses the main looper so that hideInputRunnable runs on the UI thread.
		this.hideInputHandler = new Handler(Looper.getMainLooper());
		this.hideInputRunnable = new l_2(14, this/*scanFragment*/);
	}


	/**-----------------
	 * Set Symbologies
	 *-----------------*/
	@Override
	public final HashSet<Symbology> getEnabledSymbologies() {
		// Only these three symbologies are decoded; a new set is built on every call.
		return new HashSet<Symbology>() {{
			add(Symbology.DATA_MATRIX);
			add(Symbology.QR);
			add(Symbology.CODE128);
		}};
	}

	public ScanResultListener resultListener2;

	@Override
	public final void H(Context context) {
		super.H(context);
		// The host must implement ScanResultListener; otherwise attach fails at once with a
		// ClassCastException naming both types.
		if (context instanceof ScanResultListener) {
			this.resultListener2 = (ScanResultListener) context;
		} else {
			Class<? extends Context> thisClass = context.getClass();
			String simpleName = thisClass.getSimpleName();
			Class<ScanResultListener> ouhmonsterListenerIn = ScanResultListener.class;
			String simpleName1 = ouhmonsterListenerIn.getSimpleName();
			String message = simpleName + " should implement "
					+ simpleName1;
			throw new ClassCastException(message);
		}
	}

	@Override
	public final int getScanInfoMessageRes() {
		return R.string.scanner_help_msg;
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.fragment_scan;
	}

	/**
	 * Host callbacks for a scanned or typed code and for cancelled manual input.
	 */
	public interface ScanResultListener {
		void onBarcodeScanned(String barcode);

		void onInputCancelled();
	}

	@SuppressLint("SetTextI18n")
	@Override
	public final void X(View view) {
		this.counterText = view.findViewById(R.id.circle_view);

		// The counter starts at zero each time the view is created.
		this.counterText.setText(String.valueOf(0));

		this.bottomLayout = view.findViewById(R.id.bottom_layout);
		this.barcodeLayout = view.findViewById(R.id.input_barcode_layout);

		View inputButton = view.findViewById(R.id.input_barcode_btn);
		EditText inputView = view.findViewById(R.id.input_barcode_view);
		View cancelButton = view.findViewById(R.id.cancel_input_btn);
		TextView bottomTextView = view.findViewById(R.id.bottom_text_view);

		BaseBundle args = this.g;
		int defaultButtonLabel = DEFAULT_FLAG;
		int callerLabelId = defaultButtonLabel;
		// Missing arguments or a BUTTON_LABEL of 0 fall back to the finish-order label.
		if (args != null) {
			callerLabelId = args.getInt("BUTTON_LABEL", defaultButtonLabel);
		}

		if (callerLabelId != defaultButtonLabel) {
			defaultButtonLabel = callerLabelId;
		} else {
			defaultButtonLabel = R.string.finish_order;
		}

		bottomTextView.setText(defaultButtonLabel);
		cancelButton.setOnClickListener(new ClickActionListener(0, inputView, cancelButton, inputButton));
		inputButton.setOnClickListener(new ShowInputClickListener(inputView, cancelButton, inputButton));
		// Pressing the keyboard's done action reports the typed code through resultListener2.
		TextView.OnEditorActionListener editorActionListener = new de.melledor.med.order.ui.common.scanner.InputEditorActionListener(this/*fragment*/, cancelButton);
		inputView.setOnEditorActionListener(editorActionListener);
	}

	@Override
	public final void showPausedFrame() {
		// When isScanPaused is true, nothing is done and any pending hideInputRunnable stays
		// scheduled.
		if (isScanPaused()) {
			return;
		}
		super.showPausedFrame();
		// Drops any pending hideInputRunnable once the paused frame is shown.
		this.hideInputHandler.removeCallbacks(this.hideInputRunnable);
	}

	public final boolean isScanPaused() {
		return !(this.B() && !this.H);
	}

}
