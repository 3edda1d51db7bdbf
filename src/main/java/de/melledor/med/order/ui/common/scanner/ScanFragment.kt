package de.melledor.med.order.ui.common.scanner

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.scandit.datacapture.barcode.capture.BarcodeCapture
import com.scandit.datacapture.barcode.capture.BarcodeCaptureListener
import com.scandit.datacapture.barcode.capture.BarcodeCaptureSession
import com.scandit.datacapture.barcode.capture.BarcodeCaptureSettings
import com.scandit.datacapture.barcode.data.Symbology
import com.scandit.datacapture.core.capture.DataCaptureContext
import com.scandit.datacapture.core.source.Camera
import com.scandit.datacapture.core.source.FrameSourceState
import com.scandit.datacapture.core.ui.DataCaptureView
import contract.LoginContract
import de.melledor.med.order.googleplay.R

/**
 * Camera scanner screen (Scandit): shows the camera preview and a help text, reports every
 * recognized code of the enabled symbologies to [resultListener], and pauses itself after a time
 * without scans (a tap on the paused frame resumes). Subclasses give the layout, the help text,
 * the symbologies and look up their own views in [X].
 *
 * The layout must hold `scanner_container` (preview), `scanner_info_message`, `inactivity_holder`
 * and `preview_screenshot`.
 */
abstract class ScanFragment : Fragment(), BarcodeCaptureListener {

    abstract fun getLayoutRes(): Int

    abstract fun getScanInfoMessageRes(): Int

    abstract fun getEnabledSymbologies(): HashSet<Symbology>

    /**
     * Called with the fragment's view once it is inflated, for the subclass' own views.
     */
    open fun bindViews(view: View) {
    }

    /** Receives the scanned codes; null while the host handles a result. */
    @JvmField
    var resultListener: LoginContract? = null

    lateinit var scannerInfoMessage: TextView

    /** Covers the preview while scanning is paused. */
    lateinit var inactivityHolder: View

    /** Stands for the last camera frame while scanning is paused. */
    lateinit var previewScreenshotView: View

    /** True once the scanner paused itself for lack of scans. */
    @JvmField
    var inactivityTimedOut: Boolean = false

    private lateinit var dataCaptureContext: DataCaptureContext
    private lateinit var barcodeCapture: BarcodeCapture
    private lateinit var camera: Camera

    private val inactivityHandler = Handler(Looper.getMainLooper())
    private val inactivityRunnable = Runnable {
        inactivityTimedOut = true
        showPausedFrame()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Scandit licence key is not in the held code.
        dataCaptureContext = DataCaptureContext.forLicenseKey(SCANDIT_LICENSE_KEY)
        camera = Camera.getDefaultCamera()
        dataCaptureContext.setFrameSource(camera)
        val settings = BarcodeCaptureSettings()
        settings.enableSymbologies(getEnabledSymbologies())
        barcodeCapture = BarcodeCapture.forDataCaptureContext(dataCaptureContext, settings)
        barcodeCapture.addListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutRes(), container, false)
        view.findViewById<ViewGroup>(R.id.scanner_container)
            .addView(DataCaptureView.newInstance(requireContext(), dataCaptureContext))
        scannerInfoMessage = view.findViewById(R.id.scanner_info_message)
        scannerInfoMessage.setText(getScanInfoMessageRes())
        inactivityHolder = view.findViewById(R.id.inactivity_holder)
        inactivityHolder.setOnClickListener { resumeScanning() }
        previewScreenshotView = view.findViewById(R.id.preview_screenshot)
        bindViews(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        if (!inactivityTimedOut) {
            resumeScanning()
        }
    }

    override fun onPause() {
        super.onPause()
        inactivityHandler.removeCallbacks(inactivityRunnable)
        barcodeCapture.isEnabled = false
        camera.switchToDesiredState(FrameSourceState.OFF)
    }

    override fun onDestroy() {
        barcodeCapture.removeListener(this)
        super.onDestroy()
    }

    /**
     * Scandit reports on its own thread; the result is handed to the listener on the main thread.
     */
    override fun onBarcodeScanned(barcodeCapture: BarcodeCapture, session: BarcodeCaptureSession) {
        val barcode = session.newlyRecognizedBarcodes.firstOrNull() ?: return
        val data = barcode.data ?: return
        val scanResult = ScanResult(barcode.symbology, data)
        inactivityHandler.post {
            resultListener?.let {
                startInactivityTimer()
                it.onScanResult(scanResult)
            }
        }
    }

    /**
     * (Re)starts the time after which scanning pauses itself.
     */
    fun startInactivityTimer() {
        inactivityHandler.removeCallbacks(inactivityRunnable)
        inactivityHandler.postDelayed(inactivityRunnable, INACTIVITY_TIMEOUT_MILLIS)
    }

    /**
     * Turns camera and recognition back on and hides the paused frame.
     */
    fun resumeScanning() {
        inactivityTimedOut = false
        inactivityHolder.animate().cancel()
        inactivityHolder.visibility = View.GONE
        previewScreenshotView.visibility = View.GONE
        camera.switchToDesiredState(FrameSourceState.ON)
        barcodeCapture.isEnabled = true
        startInactivityTimer()
    }

    /**
     * Stops recognition; the camera stays on.
     */
    fun stopRecognition() {
        barcodeCapture.isEnabled = false
    }

    /**
     * Stops camera and recognition and fades the paused frame in.
     */
    open fun showPausedFrame() {
        inactivityHandler.removeCallbacks(inactivityRunnable)
        barcodeCapture.isEnabled = false
        camera.switchToDesiredState(FrameSourceState.OFF)
        inactivityHolder.animate().alpha(1f).setDuration(PAUSE_FADE_MILLIS)
            .setListener(ScanFragmentAnimatorListener(this))
    }

    companion object {
        const val SCANDIT_LICENSE_KEY = "<SCANDIT_LICENSE_KEY>"
        const val INACTIVITY_TIMEOUT_MILLIS = 60_000L
        const val PAUSE_FADE_MILLIS = 300L
    }
}
