/*
 * The order wizard screen. It builds the lens/consumable tabs and several view delegates, then
 * observes the view model's wizard, detail, summary, navigation, amount, loading and availability
 * streams through the view lifecycle. The user fills in values through ValueSelectionFragment,
 * which reports back through onValueSelected, and through TextInputFragment, whose text comes back
 * through applyText. Attachment results come back through onActivityResult and update the view
 * model's attachment list. saveProductToBasket collects the optional fields and the
 * sterility/replacement choice and starts the save in the view model's scope. The delegates are
 * lateinit, so the fragment's callbacks work only after onViewCreated has run.
 */
package de.melledor.med.order.ui.wizard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.order.ui.BaseActivity
import binding.FragmentOrderWizardBinding
import de.melledor.med.mobilescanner.order.OptionalOrderInfo
import de.melledor.med.mobilescanner.order.ProductFormDelegate
import de.melledor.med.mobilescanner.order.ReplaceSterileDelegate
import de.melledor.med.mobilescanner.order.wizard.dialog.ValueSelectionFragment
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.TherapyType
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.attach_image.AttachDocToOrderDelegate
import de.melledor.med.order.ui.attach_image.ImageEditActivity
import de.melledor.med.order.ui.wizard.ui.ProductSummaryPanelDelegate
import de.melledor.med.order.ui.wizard.ui.TextSlideAnimator
import de.melledor.med.order.ui.wizard.view_model.WizardValueInputType
import kotlinx.coroutines.launch
import repository.CustomerRepository
import textinput.TextInputFragment
import helpers.AttachmentClickListener

/**
 * The order wizard screen: lens or consumable selection, quantity, summary with availability,
 * optional order fields, attachments and the save-to-basket button. Hosted by OrderWizardActivity
 * (new item, "ORDER_ITEM_ID_TAG" = -1) and BasketItemDetailsActivity (edit of a stored item).
 */
class OrderWizardFragment : HiltBaseFragment(), ProductFormDelegate.OnOptionSelectedListener,
    ValueSelectionFragment.Listener {

    @JvmField
    var customerRepo: CustomerRepository? = null

    val viewModel: OrderWizardViewModel by viewModels()

    lateinit var binding: FragmentOrderWizardBinding
    lateinit var listener: BackNavigationListener
    lateinit var replaceSterileDelegate: ReplaceSterileDelegate
    lateinit var productSummaryDelegate: ProductSummaryPanelDelegate
    lateinit var optionalFieldsDelegate: ProductFormDelegate
    lateinit var attachDocDelegate: AttachDocToOrderDelegate
    private lateinit var itemAddedAnimator: TextSlideAnimator

    /** Asks for the camera permission; once granted the attachment delegate continues. */
    val activityLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) attachDocDelegate.ensurePermissions()
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement BackNavigationListener, or attaching fails with a
        // ClassCastException.
        listener = context as BackNavigationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated without attaching it to the container, because the fragment
        // manager adds the returned root itself.
        binding = FragmentOrderWizardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = requireActivity() as BaseActivity
        // The host has to be a BaseActivity, and its screen name is copied into the view model.
        viewModel.screenName = host.getScreenName()
        replaceSterileDelegate = ReplaceSterileDelegate(binding.replaceSterileContainer, viewModel)
        productSummaryDelegate = ProductSummaryPanelDelegate(binding.productSummary, host)
        // The animator's handler runs on the main looper, and showItemAddedInfo posts its
        // callback.
        itemAddedAnimator = TextSlideAnimator(binding.itemAddedInfo, Handler(Looper.getMainLooper()))

        binding.tabs.addTab(binding.tabs.newTab().setText(R.string.product_lenses))
        binding.tabs.addTab(binding.tabs.newTab().setText(R.string.product_consumables))
        // The tab is chosen by the mode's ordinal, so the tab order (lenses, then consumables)
        // must match that enum's order. The tab is selected before the listener is added, so
        // restoring the tab does not report a change.
        binding.tabs.getTabAt(viewModel.productTypeMode.ordinal)?.select()
        binding.tabs.addOnTabSelectedListener(TabSelectedListener(this))

        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are not registered twice when the view is recreated.
        val owner = viewLifecycleOwner
        viewModel.wizardState.observe(owner, CallbackObserver(ModeObserver(this)))
        viewModel.detailState.observe(owner, CallbackObserver(AttachmentStateObserver(this)))
        viewModel.productSummaryState.observe(owner, CallbackObserver(ProductSummaryObserver(this)))
        viewModel.navigationState.observe(owner, CallbackObserver(SaveToBasketObserver(this)))
        viewModel.amount.observe(owner, CallbackObserver(QuantityObserver(this)))
        viewModel.isLoading.observe(owner, CallbackObserver(ProgressObserver(this)))
        viewModel.availabilityFlow.observe(owner, CallbackObserver(BasketSavingHandler(this)))
    }

    /**
     * Results of the attachment screens: the camera's photo (1122) goes to the edit screen, the
     * edited image joins the item's attachments, and a delete from the preview (4321) drops it.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        val attachments = viewModel.attachmentViewModel
        when (requestCode) {
            1122 -> attachDocDelegate.editPendingPhoto()
            // A missing intent or file name adds nothing. Otherwise the name is appended and the
            // whole list is passed back to updateAttachments.
            ImageEditActivity.DEFAULT_ID -> data?.getStringExtra("RESULT_FILE_NAME")?.let { name ->
                attachments.attachmentPaths.add(name)
                attachments.updateAttachments(attachments.attachmentPaths)
            }
            4321 -> {
                // An unknown or missing name gives -1, and then nothing is removed.
                val index = attachments.attachmentPaths.indexOf(data?.getStringExtra("IMAGE_NAME"))
                if (index >= 0) AttachmentClickListener(this, attachments).removeImage(index)
            }
        }
    }

    fun getHostFragmentManager(): FragmentManager = requireActivity().supportFragmentManager

    /** Opens the value list for one lens value, with the current text preselected. */
    fun showValueSelection(type: WizardValueInputType, current: String) {
        val input = viewModel.wizardInput
        // A null value list becomes an empty one, so the selection still opens and simply has no
        // entries.
        val values = when (type) {
            WizardValueInputType.SPHERE -> input.sphereValues
            WizardValueInputType.SPHERICAL -> input.sphericalValues
            WizardValueInputType.CYLINDER -> input.cylinderValues
            WizardValueInputType.VARIANT -> input.variantValues
        } ?: emptyList()
        val valueSelection = ValueSelectionFragment.ValueSelectionFactory.newInstance(
            ValueSelectionFragment.ValueSelectionType.valueOf(type.name), values, current
        )
        valueSelection.listener = this
        valueSelection.show(getHostFragmentManager(), "ValueSelectionFragment")
    }

    override fun onValueSelected(type: ValueSelectionFragment.ValueSelectionType, value: String) {
        // Quantities are parsed with toInt, which expects a numeric entry such as "3".
        if (type == ValueSelectionFragment.ValueSelectionType.QUANTITY) {
            viewModel.amount.value = value.toInt()
        } else {
            // Other types are mapped back by name, the reverse of the mapping in
            // showValueSelection.
            viewModel.onValueSelected(WizardValueInputType.valueOf(type.name), value)
        }
    }

    /** Opens the text input for the patient reference or the comment; the result comes back through applyText. */
    override fun onOptionSelected(titleRes: Int, value: String) {
        // The input is added on top of the container with a back-stack entry, so back removes it
        // and returns to the wizard.
        getHostFragmentManager().beginTransaction()
            .add(R.id.container, TextInputFragment.newInstance(titleRes, value))
            .addToBackStack(null)
            .commit()
    }

    fun applyText(text: Int, newText: String) {
        // The title resource passed to onOptionSelected serves as the key here; any other id is
        // ignored.
        when (text) {
            R.string.product_patient_reference -> optionalFieldsDelegate.patientNameView.text = newText
            R.string.product_comment -> optionalFieldsDelegate.commentView.text = newText
        }
    }

    /** Shows the "item added" banner after a new item was saved to the basket. */
    fun showItemAddedInfo() {
        binding.itemAddedInfo.visibility = View.VISIBLE
        binding.itemAddedInfo.translationY = 0f
        // Visibility and offset are reset first, so each call starts from the shown position
        // whatever an earlier run left. The animator's callback is posted 2000 ms later.
        binding.itemAddedInfo.postDelayed(itemAddedAnimator.callback, 2000)
    }

    interface BackNavigationListener {
        fun onBackRequested()
    }

    companion object {
        /** Reads the optional fields and the replacement/sterility choice, then saves the item. */
        @JvmStatic
        fun saveProductToBasket(f: OrderWizardFragment) {
            val form = f.optionalFieldsDelegate
            val eye = when (form.eyeGroupRg.getCheckedCheckBoxId()) {
                R.id.left -> EyeSide.LEFT
                R.id.right -> EyeSide.RIGHT
                else -> EyeSide.UNDEFINED
            }
            val patientType = when (form.patientTypeGroup.getCheckedCheckBoxId()) {
                R.id.left -> PatientType.PRIVATE
                R.id.right -> PatientType.PUBLIC
                else -> PatientType.UNDEFINED
            }
            val therapy = when (form.therapyGroup.getCheckedCheckBoxId()) {
                R.id.left -> TherapyType.AMBULANT
                R.id.right -> TherapyType.STATIONARY
                else -> TherapyType.UNDEFINED
            }
            // The arguments are positional: patient reference, eye, patient type, therapy, then
            // comment.
            val info = OptionalOrderInfo(
                form.patientNameView.text.toString(),
                eye,
                patientType,
                therapy,
                form.commentView.text.toString(),
            )
            val sterility = f.replaceSterileDelegate.selectedSterility()
            val isReplacement = f.replaceSterileDelegate.replacementYes.isChecked
            // The save runs in the view model's scope, so it outlives the fragment's view and
            // stops only when the view model is cleared.
            f.viewModel.viewModelScope.launch {
                f.viewModel.saveToTheBasket(sterility, isReplacement, info)
            }
        }
    }
}
