/*
 * Sets up a scanner screen on top of ScanFragment that reads Data Matrix, QR and Code 128 and
 * offers a field for typing a barcode. The host must implement ScanResultListener, which onAttach
 * checks. bindViews then wires the bottom button to onInputCancelled and the text field, through
 * InputEditorActionListener, to onBarcodeScanned. Each show* method writes a message into
 * scannerInfoMessage and, after FEEDBACK_MILLIS on the main-thread handler, restores the help text
 * and resumes scanning. View fields stay null until bindViews runs, so the setters that use them
 * check for null first.
 */
package de.melledor.med.order.ui.common.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.scandit.datacapture.barcode.data.Symbology;

import de.melledor.med.order.data.ProductBarcodeInfo;
import de.melledor.med.order.googleplay.R;

import java.util.HashSet;

/**
 * This class is used carry out scanning of products using the Scandit SDK
 */
public class ProductScanFragment extends ScanFragment {
	/**
	 * These three views are set in bindViews and are null before it.
	 */
	public TextView counterText;
	public View barcodeLayout;
	public View bottomLayout;

	/**
	 * Bound to the main looper, so posted work can touch views from any thread.
	 */
	public final Handler hideInputHandler;
	public final Runnable hideInputRunnable;

	/**
	 * The BUTTON_LABEL value that means no label was given.
	 */
	public static final int NO_BUTTON_LABEL = 0;

	/*-----------------
	 * Constructors
	 *-----------------*/
	public ProductScanFragment() {
		super();
		this.hideInputHandler = new Handler(Looper.getMainLooper());
		this.hideInputRunnable = () -> setManualInputVisible(false);
	}


	/**-----------------
	 * Set Symbologies
	 *-----------------*/
	@Override
	public final HashSet<Symbology> getEnabledSymbologies() {
		// Returns a new anonymous HashSet subclass on each call, holding exactly three
		// symbologies.
		return new HashSet<Symbology>() {{
			add(Symbology.DATA_MATRIX);
			add(Symbology.QR);
			add(Symbology.CODE128);
		}};
	}

	/**
	 * Set in onAttach and used by the bottom button and the manual-entry listener.
	 */
	public ScanResultListener resultListener2;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the listener fails at attach time, not later at the first
		// scan, with a message such as "SomeActivity should implement ScanResultListener".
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
	 * Receives typed barcodes through onBarcodeScanned; onInputCancelled fires when the bottom
	 * button is pressed.
	 */
	public interface ScanResultListener {
		void onBarcodeScanned(String barcode);

		void onInputCancelled();
	}

	@SuppressLint("SetTextI18n")
	@Override
	public final void bindViews(View view) {
		this.counterText = view.findViewById(R.id.circle_view);

		// The counter starts at "0" until updateItemsAmount is called.
		this.counterText.setText(String.valueOf(0));

		this.bottomLayout = view.findViewById(R.id.bottom_layout);
		this.barcodeLayout = view.findViewById(R.id.input_barcode_layout);

		View inputButton = view.findViewById(R.id.input_barcode_btn);
		EditText inputView = view.findViewById(R.id.input_barcode_view);
		View cancelButton = view.findViewById(R.id.cancel_input_btn);
		TextView bottomTextView = view.findViewById(R.id.bottom_text_view);

		Bundle args = getArguments();
		int defaultButtonLabel = NO_BUTTON_LABEL;
		int callerLabelId = defaultButtonLabel;
		// With no arguments, or no BUTTON_LABEL entry, the id stays 0.
		if (args != null) {
			callerLabelId = args.getInt("BUTTON_LABEL", defaultButtonLabel);
		}

		// Example: newInstance(0) or no arguments shows R.string.finish_order, and
		// newInstance(R.string.x) shows R.string.x.
		if (callerLabelId != defaultButtonLabel) {
			defaultButtonLabel = callerLabelId;
		} else {
			defaultButtonLabel = R.string.finish_order;
		}

		bottomTextView.setText(defaultButtonLabel);
		// The bottom button finishes the scan session.
		this.bottomLayout.setOnClickListener(v -> resultListener2.onInputCancelled());
		// The cancel button and the show-input button share the same input field and both buttons,
		// so each can toggle the other's visibility.
		cancelButton.setOnClickListener(new ClickActionListener(0, inputView, cancelButton, inputButton));
		inputButton.setOnClickListener(new ShowInputClickListener(inputView, cancelButton, inputButton));
		TextView.OnEditorActionListener editorActionListener = new de.melledor.med.order.ui.common.scanner.InputEditorActionListener(this/*fragment*/, cancelButton);
		inputView.setOnEditorActionListener(editorActionListener);
	}

	@Override
	public final void showPausedFrame() {
		// Skips the paused frame while the fragment is not resumed or is hidden.
		if (isScanPaused()) {
			return;
		}
		super.showPausedFrame();
		// Drops any pending hideInputRunnable post once the paused frame is shown.
		this.hideInputHandler.removeCallbacks(this.hideInputRunnable);
	}

	public final boolean isScanPaused() {
		// True unless the fragment is both resumed and visible; for example, resumed but hidden
		// gives true.
		return !(isResumed() && !isHidden());
	}

	/**
	 * A scanner whose bottom button shows the given label (0: the finish-order label).
	 */
	public static ProductScanFragment newInstance(int buttonLabel) {
		ProductScanFragment fragment = new ProductScanFragment();
		Bundle args = new Bundle();
		args.putInt("BUTTON_LABEL", buttonLabel);
		fragment.setArguments(args);
		return fragment;
	}

	public final void updateItemsAmount(int amount) {
		// Safe to call before bindViews; the call is then ignored.
		if (this.counterText != null) {
			this.counterText.setText(String.valueOf(amount));
		}
	}

	public final void setManualInputVisible(boolean visible) {
		if (this.barcodeLayout != null) {
			// GONE also frees the layout space, unlike INVISIBLE.
			this.barcodeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public final void showLoading() {
		scannerInfoMessage.setText(R.string.scanner_searching_product);
	}

	/**
	 * Stops recognition until the feedback of the last scan has been shown.
	 */
	public final void onSessionStopped() {
		stopRecognition();
	}

	/**
	 * The ScanResult argument is not used; only the product label goes into the message.
	 */
	public final void showSuccessScan(ProductBarcodeInfo info, ScanResult scanResult) {
		showFeedback(getString(R.string.scanner_product_scanned, productLabel(info)));
	}

	public final void showIgnoredScan(ProductBarcodeInfo info, ScanResult scanResult) {
		showFeedback(getString(R.string.scanner_product_ignored, productLabel(info)));
	}

	public final void showDuplicateFound(ProductBarcodeInfo info, ScanResult scanResult) {
		showFeedback(getString(R.string.scanner_duplicate_found, productLabel(info)));
	}

	public final void showUnknownBarcode(String barcode) {
		showFeedback(getString(R.string.scanner_unknown_barcode, barcode));
	}

	public final void showWrongFormatScanned(String data) {
		showFeedback(getString(R.string.scanner_wrong_format, data));
	}

	/**
	 * Falls back from the name to the EAN to the serial. Example: a null name and an empty EAN
	 * give String.valueOf(serial).
	 */
	private static String productLabel(ProductBarcodeInfo info) {
		String name = info.getName();
		if (name != null && !name.isEmpty()) {
			return name;
		}
		String ean = info.getEan();
		return ean != null && !ean.isEmpty() ? ean : String.valueOf(info.getSerial());
	}

	/**
	 * Shows the message, then the help text again and scanning goes on.
	 */
	private void showFeedback(String message) {
		scannerInfoMessage.setText(message);
		// Skipped if the fragment is no longer added when the delay ends, so a detached fragment
		// does not resume scanning.
		this.hideInputHandler.postDelayed(() -> {
			if (isAdded()) {
				scannerInfoMessage.setText(getScanInfoMessageRes());
				resumeScanning();
			}
		}, FEEDBACK_MILLIS);
	}

	/**
	 * How long a feedback message stays before the help text returns.
	 */
	private static final long FEEDBACK_MILLIS = 1500L;

}
