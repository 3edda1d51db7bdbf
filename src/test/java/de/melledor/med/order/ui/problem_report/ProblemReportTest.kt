/*
 * Fills in and sends the problem report screen, opened from the home screen's overflow option.
 * Photos are written as small JPEG files in the cache directory and handed back through a faked
 * picker result, which the screen's view model adds to attachedImages. The first test checks the
 * JSON report the stub server records. The second checks that an invalid email keeps sending
 * disabled, and that the add-image card hides once three images are attached.
 */
package de.melledor.med.order.ui.problem_report

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProblemReportTest {
    @get:Rule
    val serverRule = ServerRule()

    /** The home screen's overflow menu, "report a problem": the report screen it opens. */
    private fun openReport(): ProblemReportActivity {
        val menu = SignIn.openMenu()
        // Cleared first, so the activity read on the next lines is the one the option started.
        shadowOf(menu).clearNextStartedActivities()
        // onOptionClick is given a bare View carrying only the option's id, without opening the
        // overflow menu.
        menu.onOptionClick(View(menu).apply { id = R.id.option_report_problem })
        return Robolectric.buildActivity(ProblemReportActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
    }

    /** A photo on the device, as the picker hands it over. */
    private fun photo(report: Activity, name: String): Uri {
        val file = File(report.cacheDir, name)
        // A 40 by 30 pixel bitmap filled red and written at JPEG quality 90 gives the screen a
        // real image to scale and encode.
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    /** Taps "add image" and answers the photo picker it opens with [uris], as the host does. */
    private fun pick(report: ProblemReportActivity, vararg uris: Uri) {
        report.findViewById<View>(R.id.cardView).performClick()
        val picker = shadowOf(report).nextStartedActivityForResult
        val data = Intent().apply {
            // The first URI goes in both data and the clip, and each further URI becomes an extra
            // clip item, so a and b yield a clip of two. At least one URI is needed, or uris[0]
            // throws.
            data = uris[0]
            clipData = ClipData.newRawUri(null, uris[0]).also { clip -> uris.drop(1).forEach { clip.addItem(ClipData.Item(it)) } }
        }
        // Delivers RESULT_OK for the intent the screen started for a result, as if the picker had
        // returned.
        shadowOf(report).receiveResult(picker.intent, Activity.RESULT_OK, data)
    }

    private fun type(report: Activity, id: Int, text: String) = report.findViewById<EditText>(id).setText(text)

    @Test
    fun reportWithTwoImagesIsSent() {
        val report = openReport()
        type(report, R.id.emailInput, "eye@clinic.example")
        type(report, R.id.problemDescriptionInput, "Sync stops at 50%")
        pick(report, photo(report, "a.jpg"), photo(report, "b.jpg"))
        AppRun.waitUntil { report.viewModel.attachedImages.size == 2 }
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.image2).visibility)

        val send = report.findViewById<View>(R.id.sendReportBtn)
        assertTrue(send.isEnabled)
        send.performClick()
        AppRun.waitUntil { report.isFinishing }
        val sent = serverRule.server.problemReports().single()
        assertEquals("eye@clinic.example", sent["email"].asString)
        assertEquals("Sync stops at 50%", sent["problemDescription"].asString)
        assertEquals("4711", sent["customerNumber"].asString)
        val images = sent["attachments"].asJsonArray.map { it.asJsonObject }
        // Each attachment is sent under its file name prefixed with "scaled_".
        assertEquals(setOf("scaled_a.jpg", "scaled_b.jpg"), images.map { it["name"].asString }.toSet())
        // Images are sent as data URIs, not as bare base64.
        assertTrue(images.all { it["base64"].asString.startsWith("data:image/") })
    }

    @Test
    fun invalidEmailKeepsSendDisabledAndAFourthImageIsRefused() {
        val report = openReport()
        val send = report.findViewById<View>(R.id.sendReportBtn)
        type(report, R.id.problemDescriptionInput, "Scanner does not start")
        // "eye@clinic" has no part after a dot, and the checks below expect it to be rejected.
        type(report, R.id.emailInput, "eye@clinic")
        // Focus moves to the email field and then away, so any validation run on focus loss has
        // happened before the checks.
        report.findViewById<View>(R.id.emailInput).requestFocus()
        report.findViewById<View>(R.id.problemDescriptionInput).requestFocus()
        assertFalse(send.isEnabled)
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.emailInputError).visibility)
        type(report, R.id.emailInput, "eye@clinic.example")
        assertTrue(send.isEnabled)

        pick(report, photo(report, "a.jpg"), photo(report, "b.jpg"))
        AppRun.waitUntil { report.viewModel.attachedImages.size == 2 }
        pick(report, photo(report, "c.jpg"))
        AppRun.waitUntil { report.viewModel.attachedImages.size == 3 }
        // With three images the add-image card is hidden, so a fourth cannot be picked.
        assertEquals(View.GONE, report.findViewById<View>(R.id.cardView).visibility)
        val first = report.viewModel.attachedImages[0]
        // Deleting from the first image view removes the first attachment and brings the card
        // back.
        report.findViewById<View>(R.id.image1).findViewById<View>(R.id.deleteImageBtn).performClick()
        assertEquals(2, report.viewModel.attachedImages.size)
        assertFalse(first in report.viewModel.attachedImages)
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.cardView).visibility)
    }
}
