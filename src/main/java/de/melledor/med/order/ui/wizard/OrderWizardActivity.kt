/*
 * Hosts the order wizard screen, setting up the toolbar, the basket indicator and a single
 * OrderWizardFragment tracked by tag. On first creation it adds the fragment with INITIAL_VALUE
 * under ORDER_ITEM_ID_TAG; after recreation it looks up the restored instance instead. Because
 * wizardFragment is assigned in onCreate, every later callback can forward to it safely. Dialog
 * text goes straight to the fragment, and back requests reset the fragment's view model so a new
 * item can be entered.
 */
package de.melledor.med.order.ui.wizard

import android.content.Intent
import android.os.Bundle
import app.order.ui.BaseActivity
import de.melledor.med.mobilescanner.main.BasketIndicatorBinder
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.googleplay.databinding.ActivityOrderWizardBinding
import de.melledor.med.order.ui.basket.BasketActivity
import input.TextInputDialog

class OrderWizardActivity : BaseActivity(), TextInputDialog.Listener, OrderWizardFragment.BackNavigationListener {
  private lateinit var toolbarBasketBtnDelegate: BasketIndicatorBinder
  private lateinit var wizardFragment: OrderWizardFragment
  private lateinit var binding: ActivityOrderWizardBinding

  override fun getScreenName(): String = "Premium Lens Order"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityOrderWizardBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    binding.titleView.setText(R.string.order)
    // The basket button's indicator is refreshed in onResume and after each back request, so it
    // reflects items added in the wizard.
    toolbarBasketBtnDelegate = BasketIndicatorBinder(binding.basketToolbarButton, false) {
      onBasketClicked()
    }

    val ab = supportActionBar
    if (ab != null) {
      ab.setDisplayShowHomeEnabled(true)
      ab.setDisplayHomeAsUpEnabled(true)
      ab.setDisplayShowTitleEnabled(false)
      ab.setHomeButtonEnabled(true)
      ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
    }
    // Only add the fragment on first creation; after recreation the fragment manager restores it,
    // and adding it again would put a second copy under the same tag.
    if (savedInstanceState == null) {
      wizardFragment = OrderWizardFragment().apply {
        arguments = Bundle().apply {
          putLong("ORDER_ITEM_ID_TAG", INITIAL_VALUE)
        }
      }
      supportFragmentManager.beginTransaction().run {
        setCustomAnimations(
          R.anim.slide_in_up,
          R.anim.slide_down_out
        )
        add(binding.container.id, wizardFragment, WIZARD_FRAGMENT_TAG)
      }.commit()
    } else {
      // The cast throws if no fragment with this tag was restored.
      wizardFragment = supportFragmentManager.findFragmentByTag(WIZARD_FRAGMENT_TAG)
              as OrderWizardFragment
    }
  }

  override fun applyText(text: Int, newText: String) {
    wizardFragment.applyText(text, newText)
  }


  /**
   * Shows the item-added info, then prepares the view model for the next entry: a new OrderItem,
   * empty attachments, a mode-specific product reset, amount 1 and reset availability.
   */
  override fun onBackRequested() {
    wizardFragment.showItemAddedInfo()
    wizardFragment.viewModel.run {
      // reset current order item
      currentOrderItem = OrderItem()

      // reset attachments
      attachmentViewModel.run {
        // The existing attachmentPaths list is cleared in place, and that same list is passed to
        // updateAttachments.
        val list = attachmentPaths
        list.clear()
        updateAttachments(list)
      }
      when (productTypeMode) {
        ProductTypeMode.LENS -> {
          val lensSelectionModel = wizardInput
          val modelName = lensSelectionModel.modelName
          val preselect = lensSelectionModel.productInfo
          val initialModel = OrderWizardViewModel.WizardStateFactory.createEmptyWizardState()
          // Keeps the model name and product info, but takes every value list, field and enabled
          // flag from a fresh empty wizard state, and forces the lens fields to show.
          wizardInput = lensSelectionModel.copy(
            showLensFields = true,
            sphericalSe = initialModel.sphericalSe,
            cylinder = initialModel.cylinder,
            variant = initialModel.variant,
            sphericalSeAltField = initialModel.sphericalSeAltField,
            showSphereSeSelector = initialModel.showSphereSeSelector,
            showCylinderLayout = initialModel.showCylinderLayout,
            sphereSeSelectorType = initialModel.sphereSeSelectorType,
            sphericalSeEnabled = initialModel.sphericalSeEnabled,
            cylinderEnabled = initialModel.cylinderEnabled,
            variantEnabled = initialModel.variantEnabled,
            productInfo = preselect,
            sphericalValues = initialModel.sphericalValues,
            cylinderValues = initialModel.cylinderValues,
            sphereValues = initialModel.sphereValues,
            variantValues = initialModel.variantValues
          )
          // Without a preselected product, the flow restarts from model selection. With one, its
          // info is reapplied, selectionMade is set, and the state is published as LensSelected
          // before the sphere selector type is run again.
          if (preselect == null) {
            onModelSelected(modelName)
          } else {
            selectionMade = true
            wizardInput.applyProductInfo(preselect, isSpherePreferred)
            wizardState.value = WizardSelection.LensSelected(wizardInput)
            onLensesTypeSelected(wizardInput.sphereSeSelectorType)
          }
        }
        ProductTypeMode.CONS -> {
          val product = productSelection.product
          // Product and item are cleared, but onProductChosen runs again with the previous
          // product, and selectionMade is true only if there was one.
          productSelection = productSelection.copy(
            product = null,
            productItem = null
          )
          selectionMade = product != null
          onProductChosen(product, null)
        }
      }
      // reset amount
      amount.value = 1
      resetAvailability()
    }

    toolbarBasketBtnDelegate.updateBasketIndicator()
  }

  /** The toolbar basket button opens the basket screen. */
  private fun onBasketClicked() {
    startActivityWithTracking(Intent(this, BasketActivity::class.java), "Basket")
  }

  override fun onResume() {
    super.onResume()
    // Refreshes the basket indicator on return from the basket screen or any other activity.
    toolbarBasketBtnDelegate.updateBasketIndicator()
  }

  override fun onBackPressed() {
    // Pop a back-stack entry first; finishWithTransition runs only when nothing was popped and the child
    // fragment manager has not saved its state.
    if (!supportFragmentManager.popBackStackImmediate() && !wizardFragment.childFragmentManager.popBackStackImmediate()) {
      finishWithTransition()
    }
  }

  companion object {
    private const val WIZARD_FRAGMENT_TAG = "OrderWizardFragment"
    internal const val INITIAL_VALUE: Long = -1L
  }

}
