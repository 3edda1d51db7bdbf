/*
 * Scanner screen for placing a re-order, where each scan goes through a replace/sterile dialog
 * before the product is collected. The activity observes the view model's dialog events:
 * ShowReplaceSterileDialog opens the dialog with the product info and scan result, and Dismissed
 * switches to the basket and stops the scan session. Dialog callbacks update the scan state flow,
 * the addedProducts map and the shown item count. onInputCancelled saves each collected product as
 * an order item, logs it, then emits Dismissed.
 */
package de.melledor.med.order.ui.bill_and_replace

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import de.melledor.med.mobilescanner.order.OrderSelectionListener
import de.melledor.med.mobilescanner.order.ReplaceSterileData
import de.melledor.med.mobilescanner.order.ReplaceSterileDialog
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.ProductBarcodeInfo
import de.melledor.med.order.data.local.db_entities.Module
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.data.local.db_entities.OrderItemAddType
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.BasketActivity
import de.melledor.med.order.ui.common.scanner.ScanResult
import de.melledor.med.order.ui.common.scanner.ScanState
import de.melledor.med.order.ui.common.scanner.ScannerActivity
import ui.AnalyticsHelper

class BillAndReplaceScanActivity : ScannerActivity(),
    ReplaceSterileDialog.ReplaceSterileListener, OrderSelectionListener {

    override val viewModel: BillAndReplaceScanViewModel by viewModels()

    override val buttonLabel: Int
        get() = R.string.finish_order

    override fun getScreenName(): String = "Place Re-Order"

    override fun onAfterCreate() {
        setTitle(R.string.menu_order2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.dialogEvents.observe(this) { replaceDialogState ->
            if (replaceDialogState == ReplaceDialogState.Dismissed) {
                val intent = Intent(this, BasketActivity::class.java)
                startActivity(intent)
                // Zero enter and exit animations make the switch to the basket immediate, and
                // finish removes this scanner screen from the back stack.
                overridePendingTransition(0, 0)
                finish()
                scannerFragment.onSessionStopped()
            } else if (replaceDialogState is ReplaceDialogState.ShowReplaceSterileDialog) {
                val dialog: Fragment = ReplaceSterileDialog()
                val args = Bundle()
                args.putSerializable("productInfoKey", replaceDialogState.productInfo)
                args.putSerializable("scanResultKey", replaceDialogState.scanResult)
                dialog.arguments = args
                supportFragmentManager.beginTransaction().add(dialog, "l").commit()
            }
            // Resets dialogState to null after every event, whichever branch ran.
            viewModel.dialogState.value = null
        }
    }

    override fun onSterileConfirmed(
        productInfo: ProductBarcodeInfo,
        scanResult: ScanResult?,
        scanner: ReplaceSterileData,
        scannerChanged: Boolean
    ) = with(viewModel) {
        // Scanner data is replaced only when the dialog reports a change; otherwise the view model
        // keeps its earlier value.
        if (scannerChanged) {
            this.scanner = scanner
        }
        scanStateFlow.value = ScanState.SuccessScan(productInfo, scanResult)
        // Keyed by product info, so confirming the same product again overwrites its scanner data
        // instead of adding a second entry.
        addedProducts[productInfo] = scanner
        // Total shown is scanned items plus itemsAmount, e.g. 3 scanned and 5 in the basket give 8.
        val mItemsAmount = getBaseItemsAmount() + itemsAmount
        mutableItemsAmount.setValue(mItemsAmount)
    }


    /**
     * Marks the scan as ignored; nothing is added to addedProducts and the count is left
     * unchanged.
     */
    override fun onCancelRequested(productInfo: ProductBarcodeInfo, scanResult: ScanResult?) = with(viewModel) {
        scanStateFlow.value = ScanState.IgnoreScan(productInfo, scanResult)
    }

    override fun onInputCancelled() = with(viewModel) {
        addedProducts.forEach {
            // Each collected product becomes a single-unit item; its position follows the current
            // order's item count, e.g. 4 existing items give position 5.
            val orderItem = OrderItem().apply {
                this.ean = it.key.ean
                this.name = it.key.name
                this.materialNr = it.key.materialNr
                this.passedDate = it.key.dateMillis
                this.serial = it.key.serial
                this.amount = 1
                this.isReplacement = it.value.replacement
                this.setSterility(it.value.sterility)
                this.order = Order.getCurrentOrder()
                this.module = Module.ORDER
                this.position = Order.getCurrentOrder().items.size + 1
            }
            val tracking = MeditecApplication.ServiceLocator.firebaseTracking
            val infoForTracker = orderItem.infoForTracker
            val customer = tracking.customerRepository.getCustomerModel()
            val bundle = Bundle()
            // Customer parameters are added only when a customer model exists; the event is logged
            // either way.
            if (customer != null) {
                tracking.addCustomerParams(bundle, customer)
            }
            AnalyticsHelper.putParam("additional", infoForTracker, bundle)
            bundle.putString("label", "Product Number")
            bundle.putString("item_category", "Place Re-Order")
            tracking.firebaseAnalytics.logEvent("Add Product", bundle)
            // A second, separate log records the addition with the scanner add type before the
            // item is saved.
            MeditecApplication.ServiceLocator.firebaseTracking.logAddItem(orderItem, OrderItemAddType.SCANNER.toString())
            orderItem.save()
        }
        // Emitted after all items are saved; the observer in onCreate then opens the basket and
        // finishes this screen.
        dialogState.value = ReplaceDialogState.Dismissed
    }

    override fun onOrderSelected(action: String, text: String) {
        val tracking = MeditecApplication.ServiceLocator.firebaseTracking
        val customer = tracking.customerRepository.getCustomerModel()
        val bundle = Bundle()
        if (customer != null) {
            tracking.addCustomerParams(bundle, customer)
        }
        // Unlike the add-product event, no additional info is attached, and the chosen action
        // string itself is the event name.
        AnalyticsHelper.putParam("additional", null, bundle)
        bundle.putString("label", text)
        bundle.putString("item_category", "Place Re-Order")
        tracking.firebaseAnalytics.logEvent(action, bundle)
    }
}
