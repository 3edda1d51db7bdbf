/*
 * Robolectric tests check that an item photo attached in the order wizard is mailed through the
 * server's attachment relay once the order goes out. basketItemWithPhoto signs in, feeds a camera
 * capture and the image-edit confirmation back to the wizard, and saves the photographed item into
 * the basket. sendWithRelayDown sends the order while the relay is switched off and returns the
 * basket together with its failure dialog tagged "c". The tests then check three cases: the upload
 * right after sending, a resend from that dialog, and a later send from the order-history details.
 * All of them read the outcome from the server held by ServerRule, whose attachmentRelayDown flag
 * they set and clear.
 */
package de.melledor.med.order.ui.basket

import android.app.Activity
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.os.Bundle
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.DialogFragment
import base.Resource
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.attach_image.ImageEditActivity
import de.melledor.med.order.ui.attach_image.AttachmentRun
import de.melledor.med.order.ui.attach_image.MediaStoreOfTheDevice
import de.melledor.med.order.ui.order_history.HistoryOrderDetailsActivity
import de.melledor.med.order.ui.order_history.HistoryRun
import de.melledor.med.order.ui.wizard.WizardRun
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An item's photo, attached in the order wizard, goes out after the order is sent. */
@RunWith(RobolectricTestRunner::class)
class SendAttachmentsTest {
    /**
     * JUnit applies this rule around each test, and the tests reach its server through the getter
     * below.
     */
    @get:Rule
    val serverRule = ServerRule()
    /**
     * A getter rather than a stored value, so each use reads the server the rule currently holds.
     */
    private val server get() = serverRule.server

    @Test
    fun attachmentIsUploadedAfterTheOrderIsSent() {
        val menu = basketItemWithPhoto()
        val basket = BasketScreens.sendOrder(menu)
        // The wait ends on either outcome: the basket finishing, or the failure dialog "c"
        // appearing. A failed upload therefore stops the wait at once, and the next assertion
        // reports it.
        AppRun.waitUntil { basket.isFinishing || basket.supportFragmentManager.findFragmentByTag("c") != null }
        assertTrue(basket.isFinishing)
        // single() fails on zero or several mails, so the upload must have happened exactly once.
        val mail = server.attachmentMails().single()
        // The subject has to end with the number the basket's view model recorded for the order it
        // sent.
        assertTrue(mail.get("subject").asString.endsWith("for order " + basket.viewModel.orderSent.orderNumber))
        // The capture was written as a JPEG, yet the mail must carry the image as a PNG data URI.
        assertTrue(mail.getAsJsonArray("attachments")[0].asString.startsWith("data:image/png;base64,"))
    }

    @Test
    fun failedUploadOffersLaterOrResend() {
        val (basket, dialog) = sendWithRelayDown(basketItemWithPhoto())
        // The relay is cleared before the resend, so only the retry can reach it.
        server.attachmentRelayDown = false
        dialog.requireView().findViewById<View>(R.id.reSendAttachmentsBtn).performClick()
        AppRun.waitUntil { basket.isFinishing }
        assertEquals(1, server.attachmentMails().size)
        // nextStartedActivity hands out one queued intent per call and null at the end, which ends
        // the sequence; any() checks every started screen for the order details.
        assertTrue(generateSequence { shadowOf(basket).nextStartedActivity }.any { it.component?.className == HistoryOrderDetailsActivity::class.java.name })
    }

    @Test
    fun oldOrdersUnsentAttachmentIsSentFromItsDetails() {
        val menu = basketItemWithPhoto()
        val (basket, dialog) = sendWithRelayDown(menu)
        // "Later" closes the basket without uploading, which leaves the attachment unsent on the
        // sent order.
        dialog.requireView().findViewById<View>(R.id.laterBtn).performClick()
        AppRun.waitUntil { basket.isFinishing }

        // Opens the first order in the history list, the one just sent.
        val details = HistoryRun.openOrder(HistoryRun.openHistory(menu), 0)
        val send = details.findViewById<View>(R.id.sendAttachmentsBtn)
        // The send button shows only once the details have loaded an attachment that is still
        // unsent.
        AppRun.waitUntil { send.visibility == View.VISIBLE }
        server.attachmentRelayDown = false
        send.performClick()
        // The button hides again when the upload has gone through.
        AppRun.waitUntil { send.visibility == View.GONE }
        assertEquals(1, server.attachmentMails().size)
        // The cast fails unless the state is Success; the grouped attachments are flattened into
        // one list.
        val shown = (details.viewModel.attachmentsState.value as Resource.Success).data.values.flatten()
        // isNotEmpty is needed because all{} is true on an empty list.
        assertTrue(shown.isNotEmpty() && shown.all { it.isSent })
    }

    /** The order sent while the attachment relay is down: the basket and its "send failed" dialog (Later / resend). */
    private fun sendWithRelayDown(menu: MenuActivity): Pair<BasketActivity, DialogFragment> {
        // Set before sending, so the first upload attempt fails.
        server.attachmentRelayDown = true
        val basket = BasketScreens.sendOrder(menu)
        // The fragment is added before its view exists, so the view gets a separate wait below.
        AppRun.waitUntil { basket.supportFragmentManager.findFragmentByTag("c") != null }
        val dialog = basket.supportFragmentManager.findFragmentByTag("c") as DialogFragment
        AppRun.waitUntil { dialog.view != null }
        assertFalse(basket.isFinishing)
        assertTrue(server.attachmentMails().isEmpty())
        return basket to dialog
    }

    /** Signed in; in the wizard a photo taken (camera result, edit screen confirmed); the wizard's save: the item in the basket with it. */
    private fun basketItemWithPhoto(): MenuActivity {
        // Opens the wizard with MediaStoreReadByDescriptor as the media store, so the upload can
        // read the photo.
        val (menu, wizard) = AttachmentRun.openWizardItem(MediaStoreReadByDescriptor::class.java)
        val fragment = WizardRun.fragment(wizard)

        (fragment.binding.attachDocumentLayoutInclude.pageIndicator as bindings.AttachmentsBinding).cardView.performClick()
        // The camera intent the wizard started; its EXTRA_OUTPUT uri is where the photo is
        // written, as a camera would write it.
        val capture = shadowOf(wizard).nextStartedActivityForResult.intent
        wizard.contentResolver.openOutputStream(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            // A blank 160 by 120 RGB image, saved as JPEG.
            ImageIO.write(BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", it)
        }
        // The result data is an empty Intent, so the wizard must find the photo through the output
        // uri it supplied.
        shadowOf(wizard).receiveResult(capture, Activity.RESULT_OK, Intent())
        // After the capture, the wizard starts the edit screen for result; the test builds that
        // screen by hand from the intent.
        val open = shadowOf(wizard).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(ImageEditActivity::class.java, open).setup().get()
        // The confirm action is pressed only after brushHelper exists.
        AppRun.waitUntil { edit.brushHelper != null }
        shadowOf(edit).clickMenuItem(R.id.confirm_image)
        AppRun.waitUntil { edit.isFinishing }
        // The edit screen's result intent goes back to the wizard under the request it answers.
        shadowOf(wizard).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // Exactly one attachment has to be held before the item is saved.
        AppRun.waitUntil { fragment.viewModel.attachmentViewModel.attachments.value?.size == 1 }

        BasketScreens.save(wizard)
        return menu
    }
}

/** The device's media store whose images open by descriptor too, as the upload's openInputStream asks (an ImageView decodes them with the test shadow FileImageDecoderShadow). */
class MediaStoreReadByDescriptor : MediaStoreOfTheDevice() {
    /**
     * Wraps the descriptor from openFile at offset 0 with unknown length, so the whole file is
     * readable; the MIME filter and options are not used.
     */
    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?) =
        AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH)
}
