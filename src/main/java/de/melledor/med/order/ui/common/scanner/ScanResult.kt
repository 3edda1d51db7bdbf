package de.melledor.med.order.ui.common.scanner

import com.scandit.datacapture.barcode.data.Symbology
import java.io.Serializable

/**
 * One barcode recognized by the camera scanner: its symbology and its data as text.
 */
data class ScanResult(
    val symbology: Symbology,
    val data: String
) : Serializable
