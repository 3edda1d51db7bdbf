/*
 * Tests BarcodeParser on GS1 DataMatrix text with bracketed AIs, on (MN)/(SN) marker text, on
 * plain GS1 digit strings through parseGs1, and on short codes, which are read only when the
 * constructor flag is true. Results are compared to ParsedBarcodeInfo (GTIN, expiry, serial) or
 * ParsedDataMatrixInfo (material, serial); null means the code is unreadable.
 */
package de.melledor.med.mobilescanner.utils

import android.app.Application
import com.scandit.datacapture.barcode.data.Symbology
import de.melledor.med.mobilescanner.utils.BarcodeParser.ParsedBarcodeInfo
import de.melledor.med.mobilescanner.utils.BarcodeParser.ParsedDataMatrixInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BarcodeParserTest {

    @Test
    fun readsGs1DataMatrixWithItsSerialExpiryAndEan() {
        // The 14-digit AI 01 value 04012345678901 comes back as the 13 digits 4012345678901,
        // without the leading zero.
        val parsed = BarcodeParser(false).parse(Symbology.DATA_MATRIX, "(01)04012345678901(17)271130(21)SN4711")
        assertEquals(ParsedBarcodeInfo("4012345678901", "271130", "SN4711"), parsed)
    }

    @Test
    fun readsMaterialAndSerialMarkers() {
        val parsed = BarcodeParser(false).parse(Symbology.DATA_MATRIX, "(MN)LENS-22(SN)000815")
        assertEquals(ParsedDataMatrixInfo("LENS-22", "000815"), parsed)
    }

    @Test
    fun rejectsMarkersWithoutMaterialAndTextWithoutExpiry() {
        val parser = BarcodeParser(false)
        // A material marker with nothing after it makes the code unreadable.
        assertNull(parser.parse(Symbology.DATA_MATRIX, "(MN)(SN)000815"))
        // Order matters: the serial marker before the material marker is rejected.
        assertNull(parser.parse(Symbology.DATA_MATRIX, "(SN)000815(MN)LENS-22"))
        // Unbracketed digits with no AI 17 expiry give null.
        assertNull(parser.parse(Symbology.CODE128, "0104012345678901SN4711"))
    }

    @Test
    fun fullLayoutTakesExpiryAndNotProductionDate() {
        // AI 11 carries 250101 ahead of AI 17's 271130, and only the latter may become the expiry.
        val code = "01" + "04012345678901" + "11" + "250101" + "17" + "271130" + "21" + "SERIAL000001"
        assertEquals(ParsedBarcodeInfo("4012345678901", "271130", "SERIAL000001"), BarcodeParser.parseGs1(code))
    }

    @Test
    fun shortCodeIsReadOnlyWhenEnabled() {
        // The same text gives a serial-only result with the flag on and null with it off.
        assertEquals(ParsedBarcodeInfo(null, null, "1S0123456789"), BarcodeParser(true).parse(Symbology.QR, "1S0123456789"))
        assertNull(BarcodeParser(false).parse(Symbology.QR, "1S0123456789"))
    }

    /**
     * In the second case the expected GTIN 1712345621990 holds the "17…21" digits, so the 14
     * digits after 01 are taken before the expiry is searched for.
     */
    @Test
    fun fallbackTakesTheGtinOfAi01AndFindsTheExpiryAfterIt() {
        // an AI 11 before the 17 with a serial of other than 12 characters
        assertEquals(ParsedBarcodeInfo("4012345678901", "271130", "SN1"), BarcodeParser.parseGs1("01" + "04012345678901" + "11250101" + "17271130" + "21SN1"))
        // "17dddddd21" inside the GTIN digits
        assertEquals(ParsedBarcodeInfo("1712345621990", "271130", "SN1"), BarcodeParser.parseGs1("01" + "01712345621990" + "17271130" + "21SN1"))
        // a code that starts with 17...21 has no GTIN: not readable, no crash
        assertNull(BarcodeParser(false).parse(Symbology.CODE128, "17271130" + "21SERIAL0001"))
    }
}
