/*
 * Shows the stored details of one past order item. onCreate reads a serialized OrderItemModel and
 * an attachment list from the intent extras. It passes product data to a ProductSummaryDelegate
 * and attachment file names to an AttachDocToOrderDelegate, then fills a fixed set of captioned
 * rows and hides each row whose value is missing. Finally it hides the whole additional-properties
 * section when no row in it stays visible. onOrderSelected sends the item and customer data to
 * Firebase Analytics.
 */
package de.melledor.med.order.ui.order_history

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.children
import util.NameSanitizer
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.ActivityHistoryOrderItemDetailsBinding
import de.melledor.med.mobilescanner.order.ProductSummaryDelegate
import de.melledor.med.mobilescanner.order.OrderSelectionListener
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.OrderItemAttachmentModel
import de.melledor.med.order.domain.model.OrderItemModel
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.domain.model.TherapyType
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.attach_image.AttachDocToOrderDelegate
import app.imagepicker.ImagePicker
import repository.CustomerRepository
import ui.AnalyticsHelper
import java.util.ArrayList

class HistoryOrderItemDetailsActivity :
    HistoryOrderItemDetailsActivityBase(), OrderSelectionListener {
    /**
     * Assigned only from the ORDER_ITEM extra in onCreate. The summary, every row and the
     * analytics event read it, so it must be set before any of them runs.
     */
    lateinit var orderItem: OrderItemModel
    /**
     * Holds attachment file names in the same order as the attachment list, so an index passed to
     * the listener points to the same attachment.
     */
    lateinit var imagesList: ArrayList<String>

    lateinit var productSummaryDelegate: ProductSummaryDelegate
    lateinit var attachDocToOrderDelegate: AttachDocToOrderDelegate
    lateinit var customerRepo: CustomerRepository

    lateinit var binding: ActivityHistoryOrderItemDetailsBinding

    /**
     * getImageName answers by position in imagesList. The permission and activity calls are
     * forwarded to this activity. removeImage, openDocument and showImageInPicker do nothing on
     * this screen.
     */
    private val attachDocToOrderListener = object : AttachDocToOrderDelegate.AttachDocListener {
        override fun getImageName(index: Int): String {
            return imagesList[index]
        }

        override fun removeImage(index: Int) {
        }

        override fun requestPermissions(params: Array<String>) {
            // Request code 2211 identifies these permission results when they come back to the
            // activity.
            this@HistoryOrderItemDetailsActivity.requestPermissions(params, 2211)
        }

        override fun shouldShowPermissionRationale(permission: String): Boolean {
            return shouldShowRequestPermissionRationale(permission)
        }

        override fun startActivityForResult(intent: Intent, requestCode: Int) {
            this@HistoryOrderItemDetailsActivity.startActivityForResult(intent, requestCode)
        }

        override fun openDocument(path: String) {
        }

        override fun showImageInPicker(imagePicker: ImagePicker, path: String) {
        }
    }

    /**
     * Builds a bundle that holds the customer params when a customer model exists, plus the item
     * name, label and screen name as category. It then logs the bundle under contentType, which
     * must not be null or the !! throws. Example: name "Lens A" and materialNr "123" give the item
     * name "Lens A / 123".
     */
    override fun onOrderSelected(contentType: String?, itemDetails: String?) {
        val mEvent = "additional"
        val analytics = MeditecApplication.ServiceLocator.firebaseTracking
        val itemName = "${orderItem.name} / ${orderItem.materialNr}"
        val customerModel = analytics.customerRepository.getCustomerModel()
        val bundle = Bundle()
        if (customerModel != null) analytics.addCustomerParams(bundle, customerModel)
        AnalyticsHelper.putParam(mEvent, itemName, bundle)
        bundle.putString("label", itemDetails)
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, getScreenName())
        analytics.firebaseAnalytics.logEvent(contentType!!, bundle)
    }

    /**
     * Also used as the ITEM_CATEGORY value in analytics events.
     */
    override fun getScreenName() = "Order Item Details"

    /**
     * Needed for the unchecked cast of the ORDER_ATTACHMENTS extra to a typed List.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryOrderItemDetailsBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // Only an OrderItemModel is accepted; any other serialized value makes the activity call
        // finish().
        intent.extras?.let { extras ->
            extras.getSerializable("ORDER_ITEM")?.let {
                if (it is OrderItemModel) orderItem = it else finish()
            }
        }

        // A missing extra becomes an empty list, so the later checks take the no-attachments
        // branch.
        val attachments: List<OrderItemAttachmentModel> =
            intent.extras?.getSerializable("ORDER_ATTACHMENTS")
                    as List<OrderItemAttachmentModel>? ?: emptyList()

        imagesList = ArrayList(attachments.map { it.imageFileName })
        // True when at least one attachment is not sent. Example: two attachments, one sent and
        // one unsent, give true.
        val wasNotSent = attachments.isNotEmpty() && attachments.any { !it.isSent }

        // customerRepo must already be assigned here, because its channel name is passed to the
        // summary delegate.
        productSummaryDelegate = ProductSummaryDelegate(binding.productSummaryInclude, this@HistoryOrderItemDetailsActivity, customerRepo.getChannelName())
        attachDocToOrderDelegate =
            AttachDocToOrderDelegate(
                this@HistoryOrderItemDetailsActivity,
                binding.attachDocumentLayoutInclude,
                null,
                attachDocToOrderListener,
                true
            )

        // When there are attachments, the images are shown, and the pager is made visible only
        // when some attachment was not sent. With no attachments, the whole attach section is
        // removed from the layout.
        if (attachments.isNotEmpty()) {
            attachDocToOrderDelegate.showImages(imagesList)
            if (wasNotSent) {
                binding.attachDocumentLayoutInclude.pager.visibility = View.VISIBLE
            }
        } else {
            binding.attachDocumentLayoutInclude.root.visibility = View.GONE
        }

        // Runs after both delegates exist and sets the screen title.
        onAfterCreate()

        // A non-null name is passed through NameSanitizer first; a null name stays null.
        productSummaryDelegate.showSummary(
            ProductSummaryDelegate.SummaryInfo(
                orderItem.name?.let { NameSanitizer.sanitize(it) },
                orderItem.materialNr,
                orderItem.serial,
                orderItem.diopter,
                orderItem.spherical,
                orderItem.cylinder
            )
        )

        // In each row, "value" receives the caption and "label" receives the item's data. The
        // amount row is never hidden.
        binding.amountLayout.value.setText(R.string.product_amount)
        binding.amountLayout.label.text = orderItem.amount.toString()
        binding.patientIdLayout.value.setText(R.string.product_patient_reference)
        binding.surgeryDateLayout.value.setText(R.string.product_patient_date)
        binding.eyeSideLayout.value.setText(R.string.product_eye)
        binding.insuranceTypeLayout.value.setText(R.string.product_patient_type)
        binding.treatmentTypeLayout.value.setText(R.string.product_therapy)
        binding.sterilityLayout.value.setText(R.string.product_sterility)
        binding.replacementLayout.value.setText(R.string.product_replacement)
        binding.commentLayout.value.setText(R.string.product_comment_title)

        // set values
        if (!orderItem.patientName.isNullOrBlank())
            binding.patientIdLayout.label.text = orderItem.patientName
        else
            binding.patientIdLayout.root.visibility = View.GONE

        // Only a positive timestamp is formatted. A value of 0 or below hides the date row.
        if (orderItem.operationDate > 0)
            binding.surgeryDateLayout.label.text =
                OrderDateFormats.dateFormatter.print(orderItem.operationDate)
        else
            binding.surgeryDateLayout.root.visibility = View.GONE

        // Each UNDEFINED case hides its row, which feeds the empty-section check below.
        when (orderItem.eye) {
            EyeSide.RIGHT -> binding.eyeSideLayout.label.setText(R.string.eye_right)

            EyeSide.LEFT -> binding.eyeSideLayout.label.setText(R.string.eye_left)

            EyeSide.UNDEFINED -> binding.eyeSideLayout.root.visibility = View.GONE
        }

        when (orderItem.patientType) {
            PatientType.PRIVATE ->
                binding.insuranceTypeLayout.label.setText(R.string.patient_type_private)

            PatientType.PUBLIC ->
                binding.insuranceTypeLayout.label.setText(R.string.patient_type_public)

            PatientType.UNDEFINED ->
                binding.insuranceTypeLayout.root.visibility = View.GONE
        }

        when (orderItem.therapy) {
            TherapyType.STATIONARY ->
                binding.treatmentTypeLayout.label.setText(R.string.therapy_stationary)

            TherapyType.AMBULANT ->
                binding.treatmentTypeLayout.label.setText(R.string.therapy_ambulant)

            TherapyType.UNDEFINED ->
                binding.treatmentTypeLayout.root.visibility = View.GONE
        }

        when (orderItem.sterility) {
            Sterility.STERILE ->
                binding.sterilityLayout.label.setText(R.string.sterile)

            Sterility.UNSTERILE ->
                binding.sterilityLayout.label.setText(R.string.unsterile)

            Sterility.UNDEFINED ->
                binding.sterilityLayout.root.visibility = View.GONE
        }

        // replacement is a nullable Boolean, so the three branches cover yes, no and unknown;
        // unknown hides the row.
        when (orderItem.replacement) {
            true ->
                binding.replacementLayout.label.setText(R.string.product_replacement_yes)

            false ->
                binding.replacementLayout.label.setText(R.string.product_replacement_no)

            null ->
                binding.replacementLayout.root.visibility = View.GONE
        }

        // A null, empty or whitespace-only comment hides the row.
        if (!orderItem.comment.isNullOrBlank())
            binding.commentLayout.label.text = orderItem.comment
        else
            binding.commentLayout.root.visibility = View.GONE

        // hide the additional properties section when none of its rows is visible
        var onlyInvisible = true
        // return@forEach only skips to the next child and does not stop the loop. The result is
        // the same either way: any visible child clears the flag.
        binding.additionalPropertiesLayout.children.forEach {
            if (it.visibility == View.VISIBLE) {
                onlyInvisible = false
                return@forEach
            }
        }

        // Hides the section and its heading together, so no empty heading remains.
        if (onlyInvisible) {
            binding.additionalPropertiesLayout.visibility = View.GONE
            binding.additionalPropertiesLabel.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // A fragment on the back stack is popped first. The activity closes only when there was
        // nothing to pop.
        if (supportFragmentManager.popBackStackImmediate()) return

        finishWithTransition()
    }

    override fun onAfterCreate() {
        // Called from onCreate through onAfterCreate, so the title is set on every creation.
        setTitle(R.string.order)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
