/*
 * Shows one basket item, either in the order wizard or, when the intent sets "unsupportedItem", in
 * an unsupported-product screen. onCreate picks a ViewMode from the intent and calls show on it.
 * show adds the fragment on first creation, or after recreation fetches the one the fragment
 * manager restored by tag. Back presses and dialog text are routed through the chosen mode, so
 * viewMode must be assigned before either arrives.
 */
package de.melledor.med.order.ui.basket

import android.os.Bundle
import androidx.fragment.app.commit
import app.order.ui.BaseActivity
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import input.TextInputDialog

class BasketItemDetailsActivity : BaseActivity(),
    TextInputDialog.Listener,
    OrderWizardFragment.BackNavigationListener {
    override fun getScreenName(): String = "Order Item Details"

    /**
     * Each implementation assigns its lateinit fragment in show, so show has to run before onBack
     * or updateText read it.
     */
    interface ViewMode {
        fun show(savedInstanceState: Bundle?)
        fun onBack()
        fun updateText(selectorIndex: Int, newText: String)
    }

    inner class WizardViewMode(val orderItemId: Long) : ViewMode {
        lateinit var wizardFragment: OrderWizardFragment

        override fun show(savedInstanceState: Bundle?) {
            // A null state means a first launch, so the fragment is built and added. Otherwise the
            // fragment manager has already restored it, and adding it again would stack a second
            // copy.
            if (savedInstanceState == null) {
                wizardFragment =
                    OrderWizardFragment().apply {
                        arguments =
                            Bundle().apply {
                                putLong("ORDER_ITEM_ID_TAG", orderItemId)
                            }
                    }

                supportFragmentManager.commit {
                    setCustomAnimations(R.anim.slide_in_up, R.anim.slide_down_out, 0, 0)
                    add(
                        R.id.container,
                        wizardFragment,
                        "OrderWizardFragment"
                    )
                }
            } else {
                // The cast throws if no fragment with this tag was restored.
                wizardFragment =
                    supportFragmentManager.findFragmentByTag("OrderWizardFragment") as OrderWizardFragment
            }
        }

        /**
         * Back unwinds in order: first the activity's back stack, then the wizard's own child back
         * stack of steps. Only when both are empty does the activity finish with its transition.
         */
        override fun onBack() {
            if (!supportFragmentManager.popBackStackImmediate()) {
                if (!wizardFragment.childFragmentManager.popBackStackImmediate()) {
                    finishWithTransition()
                }
            }
        }

        override fun updateText(selectorIndex: Int, newText: String) {
            wizardFragment.applyText(selectorIndex, newText)
        }
    }

    inner class UnsupportedViewMode(val orderItemId: Long) : ViewMode {
        lateinit var fragment: BasketUnsupportedProductFragment

        override fun show(savedInstanceState: Bundle?) {
            if (savedInstanceState == null) {
                fragment =
                    BasketUnsupportedProductFragment()
                        .apply {
                            arguments =
                                Bundle().apply {
                                    putLong("ORDER_ITEM_ID_TAG", orderItemId)
                                }
                        }

                supportFragmentManager.commit {
                    setCustomAnimations(R.anim.slide_in_up, R.anim.slide_down_out, 0, 0)
                    add(R.id.container, fragment, "g")
                }
            } else {
                fragment =
                    supportFragmentManager.findFragmentByTag("g") as BasketUnsupportedProductFragment
            }
        }

        override fun onBack() {
            // Unlike wizard mode, this closes with a plain finish() and no finishWithTransition.
            finish()
        }

        override fun updateText(selectorIndex: Int, newText: String) {
            // do nothing
        }
    }

    lateinit var viewMode: ViewMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_item_details)
        onAfterCreate()

        // The id is -1 when the extra is missing, and that value is passed unchanged into the
        // fragment arguments.
        val orderItemId = intent.getLongExtra("ORDER_ITEM_ID_TAG", -1L)

        val showUnsupportedProduct = intent.getBooleanExtra("unsupportedItem", false)
        viewMode = if (showUnsupportedProduct) {
            UnsupportedViewMode(orderItemId)
        } else {
            WizardViewMode(orderItemId)
        }
        viewMode.show(savedInstanceState)
    }

    override fun onAfterCreate() {
        setTitle(R.string.shopping_basket)
    }

    @Suppress("DEPRECATION") override fun onBackPressed() {
        viewMode.onBack()
    }

    /**
     * Text from TextInputDialog goes to the current mode. The wizard applies it to the field at
     * selectorIndex, and the unsupported mode ignores it.
     */
    override fun applyText(selectorIndex: Int, newText: String) {
        viewMode.updateText(selectorIndex, newText)
    }

    /**
     * The wizard asks for this once the edited item is saved to the basket: back to the basket.
     */
    override fun onBackRequested() {
        finishWithTransition()
    }
}
