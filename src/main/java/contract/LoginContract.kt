package contract

import de.melledor.med.order.ui.common.scanner.ScanResult

/**
 * Receives the barcodes the camera scanner (ScanFragment) recognizes. Implemented by LoginActivity
 * (access QR code) and ScannerActivity (products).
 */
interface LoginContract {
    fun onScanResult(scanResult: ScanResult)
}
