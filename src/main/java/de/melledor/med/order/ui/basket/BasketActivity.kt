/*
 * Shows the basket as a list with an address header, lets the user edit, delete and send order
 * items, and reacts to what BasketViewModel publishes. onCreate builds the views and observes the
 * view model's LiveData: UI-state messages drive a single progress dialog, send results open error
 * dialogs or the order details, item lists refill the adapter, and address pairs fill the header.
 * Delete mode is a flag in DeleteMode that swaps the toolbar, buttons and click handling; it is
 * left by the close button, a back press or an emptied list. Address selection goes to
 * OrderAddressListActivity and back under request code 2342, and onResume/onPause start and stop a
 * five-minute availability timer that is stored on the view model.
 */
package de.melledor.med.order.ui.basket

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.domain.model.OrderModel
import de.melledor.med.order.domain.model.OrderModelWithOptionalItems
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.googleplay.databinding.ActivityOrderBinding
import de.melledor.med.order.googleplay.databinding.HeaderOrderAddressesBinding
import de.melledor.med.order.ui.login.CustomTabsLauncher
import de.melledor.med.order.ui.order_history.HistoryOrderDetailsActivity
import java.io.Serializable
import java.util.Timer
import app.listeners.ViewClickListener
import repository.CustomerRepository

class BasketActivity : BaseBasketActivity(), AdapterView.OnItemClickListener, BasketItemAdapter.OnItemDeleteListener, AttachmentsSendFailedFragment.AttachmentsSendFailedListener,
    UnsupportedItemDialogFragment.Listener {

    companion object {
        /**
         * List position of the address header in onItemClick; basket items start at position 1.
         */
        const val ZERO_INDEX: Int = 0

        /**
         * Companion helper that empties the basket through the given activity's view model rather
         * than through an implicit receiver.
         */
        fun deleteAllItems(activity: BasketActivity) {
            val model = activity.viewModel
            model.removeAllItems()
        }



        /**
         * Logs the click, then either blocks or starts the send. If a single item is unsupported,
         * no sending happens: SHOW_UNSUPPORTED_DIALOG goes into the user message flow, and the
         * userMessages observer turns it into UnsupportedItemDialogFragment.
         */
        fun sendOrder(activity: BasketActivity) {

            MeditecApplication.ServiceLocator.firebaseTracking.sendAnalytic(
                screenName = "Basket Screen",
                action = "Click",
                label = "Send Order"
            )
            val model = activity.viewModel

            // The decision uses the flow's current value, a snapshot of the items at click time.
            if (model.orderItemsFlow.value.any { it.orderItem.isUnsupportedProduct }) {
                model.userMessageFlow.value = UserMessage.SHOW_UNSUPPORTED_DIALOG
            } else
            {
                // sendingEvent is cleared and the progress message is posted before
                // saveAndSendOrder, so the progress dialog is requested before the send starts.
                model.sendingEvent.value = false
                model.uiStateFlow.value = BasketMessage.StringResMessage(R.string.progress_sending_order)
                model.saveAndSendOrder()
            }
        }
    }

    val deleteMode = DeleteMode()
    lateinit var binding: ActivityOrderBinding
    override fun getScreenName() = "Order"
    /**
     * Activity-scoped view model from the viewModels delegate, so it survives configuration
     * changes together with its flows and timer.
     */
    val viewModel: BasketViewModel by viewModels()
    lateinit var mAdapter: BasketItemAdapter
    lateinit var addressHeaderBinding: HeaderOrderAddressesBinding
    /**
     * Read only when a send fails as unauthorized, where it is cast to CustomerRepositoryImpl to
     * reach the cached customer.
     */
    lateinit var customerRepository: CustomerRepository
    lateinit var credentialsLocalSource: SecuredStorage

    /**
     * Sets the basket title; exitDeleteMode calls it again to restore the title after the custom
     * toolbar view is removed.
     */
    public override fun onAfterCreate() {
        setTitle(R.string.shopping_basket)
    }

    public override fun applyBackTransition() {
        applyDismissTransition()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 2342 is the request code that bindAddress's click listener uses, so only address-list
        // results are handled here and all others go to super.
        if (requestCode == 2342) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // -1 is the fallback when the extra is missing, and it is passed on unchanged
                    // to the setter.
                    val addressId = data.getLongExtra("currentSelectedAddress", -1)
                    // The address type that bindAddress put into the request comes back here and
                    // picks which address the returned id replaces.
                    when (data.getSerializableExtra("addressType") as AddressTypeEnum) {
                        AddressTypeEnum.BILLING -> {
                            viewModel.setSelectedBillingAddress(addressId)
                        }
                        AddressTypeEnum.DELIVERY -> {
                            viewModel.setSelectedDeliveryAddress(addressId)
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // A back press first leaves delete mode and only leaves the screen when delete mode is
        // off.
        if (deleteMode.active) {
            deleteMode.exitDeleteMode()
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ActivityOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The list shows this view by itself when the adapter has no items.
        val emptyView = findViewById<View>(R.id.emptyView)
        binding.productListView.emptyView = emptyView
        binding.productListView.onItemClickListener = this

        mAdapter = BasketItemAdapter(this)
        binding.productListView.adapter = mAdapter

        // The header is inflated with attachToRoot false and added as a list header, so it takes
        // position 0 and shifts every adapter item down by one.
        addressHeaderBinding = HeaderOrderAddressesBinding.inflate(layoutInflater, binding.productListView, false)
        binding.productListView.addHeaderView(addressHeaderBinding.root)

        binding.sendOrderBtn.setOnClickListener(this::onSendOrderBtnClicked)
        // The delete-all button stays hidden until delete mode turns it on.
        binding.deleteAllBtn.visibility = View.GONE
        binding.deleteAllBtn.setOnClickListener(ViewClickListener(6, this))

        // A StringResMessage creates the progress dialog once and afterwards only updates its
        // texts; NoMessage dismisses it and drops the reference.
        viewModel.uiStateLive.observe(
            this,
            { msg: BasketMessage? ->
                if (msg is BasketMessage.StringResMessage) {
                    val title = getString(msg.title)
                    // A message id of 0 or less means a title-only dialog with empty text. Up to
                    // two params are formatted into the string, for example one param "5" gives
                    // getString(message, "5"); three or more throw UnsupportedOperationException.
                    val text: String = if (msg.message > 0) {
                        when (msg.params.size) {
                            0 -> getString(msg.message)
                            1 -> getString(msg.message, msg.params[0])
                            2 -> getString(msg.message, msg.params[0], msg.params[1])
                            else ->
                                throw UnsupportedOperationException()
                        }
                    } else {
                        ""
                    }
                    // Only one dialog exists at a time; tag "p" is how onCreate finds it again
                    // after recreation.
                    if (progressDialog2 == null) {
                        val fragment: ProgressDialogFragment =
                            ProgressDialogFragment.newInstance(title, text)
                        // commitAllowingStateLoss lets the add go ahead even after the activity
                        // state has been saved.
                        supportFragmentManager.beginTransaction()
                            .add(fragment, "p").commitAllowingStateLoss()
                        progressDialog2 = fragment
                    }
                    progressDialog2!!.setTexts(title, text)
                } else if (msg == BasketMessage.NoMessage) {
                    progressDialog2?.dismissAllowingStateLoss()
                    progressDialog2 = null
                }
            })

        viewModel.eventsData.observe(this) { result: SendOrderResult? ->
            when (result) {
                is SendOrderResult.OrderFailure -> {
                    // Failures that are not unauthorized go straight to showSentError with status
                    // code and message.
                    if (!result.sendOrderError.isUnauthorized) {
                        showSentError(result.sendOrderError.statusCode, result.sendOrderError.message, ItemSentDialog.ItemType.ORDER)
                    } else {
                        val customer = (customerRepository as CustomerRepositoryImpl).getCachedCustomerModel()
                        // The cached customer's login type selects which failed-auth action the
                        // dialog offers.
                        val sentAction = if (customer.loginType == Customer.LoginType.MELLEDOR_ID) {
                            ItemSentDialog.SentAction.DEFAULT_PORTAL_FAILED_AUTH
                        } else {
                            ItemSentDialog.SentAction.CUSTOMER_PORTAL_FAILED_AUTH
                        }

                        // With no server message, the status code decides the text, e.g. 401 gives
                        // order_popup_error_line formatted with "401", while 0 gives the default
                        // error message.
                        if (result.sendOrderError.message.isNullOrEmpty()) {
                            showSentDialog(
                                if (result.sendOrderError.statusCode > 0)
                                    getString(R.string.order_popup_error_line, result.sendOrderError.statusCode.toString())
                                else
                                    getString(R.string.order_popup_default_error_msg),
                                sentAction,
                                ItemSentDialog.ItemType.ORDER
                            )
                        } else {
                            showSentDialog(result.sendOrderError.message!!, sentAction, ItemSentDialog.ItemType.ORDER)
                        }
                    }
                    // Logged for every failure, whether authorized or not, with the order number
                    // as label.
                    MeditecApplication.ServiceLocator.firebaseTracking.sendAnalytic(
                        screenName = "Basket Screen",
                        action = "Send Order failed",
                        label = result.orderNumber
                    )
                }

                // The InProgress result adds AttachmentsSendFailedFragment under tag "c".
                SendOrderResult.InProgress -> {
                    supportFragmentManager.beginTransaction()
                        .add(AttachmentsSendFailedFragment(), "c").commitAllowingStateLoss()
                }

                is SendOrderResult.OrderSuccess -> {
                    // On success the order details open and the basket closes.
                    openOrderDetails(result.order)
                }

                SendOrderResult.Idle -> {}
                null -> {}
            }
        }


        // Replaces the adapter's items in full on every emission and then sets the delete listener
        // again.
        viewModel.orderItemsLive.observe(
            this
        ) { orderItems: List<OrderItemExtended> ->
            mAdapter.items.clear()
            mAdapter.items.addAll(orderItems)
            mAdapter.notifyDataSetChanged()
            mAdapter.listener = this

            // An empty basket shows the empty view and also leaves delete mode, since there is
            // nothing left to delete.
            if (orderItems.isEmpty()) {
                if (binding.productListView.emptyView != null) {
                    binding.productListView.emptyView.visibility = View.VISIBLE
                }
                if (mAdapter.items.size == 0) {
                    if (deleteMode.active) {
                        deleteMode.exitDeleteMode()
                    }
                }

            }
        }
        viewModel.addressesData.observe(
            this
        ) { addressesPair: AddressesPair? ->
            if (addressesPair != null) {
                addressHeaderBinding.root.visibility = View.VISIBLE
                bindAddress(
                    addressHeaderBinding.deliveryView,
                    addressesPair.delivery,
                    AddressTypeEnum.DELIVERY,
                    R.string.shipping_address_is_missing
                )
                bindAddress(
                    addressHeaderBinding.billingView,
                    addressesPair.billing,
                    AddressTypeEnum.BILLING, R.string.billing_address_is_missing
                )
            } else {
                addressHeaderBinding.root.visibility = View.GONE
            }
        }

        // The send button's enabled state follows sendingData directly.
        viewModel.sendingData.observe(
            this
        ) { isSendingAllowed: Boolean ->
            binding.sendOrderBtn.isEnabled = isSendingAllowed
        }

        viewModel.userMessages.observe(this)
        { msg ->
            when (msg) {
                UserMessage.FAIL_TO_DELETE_ITEMS -> {
                    //TODO: messages
                    val alertDialogBuilder =
                        AlertDialog.Builder(this)
                    alertDialogBuilder.setMessage("Cannot delete items from the basket. Please check your internet connection and try again.")
                        .setCancelable(false)
                    alertDialogBuilder.setPositiveButton(R.string.ok, null)
                    alertDialogBuilder.show()
                }

                // Answers the request posted by sendOrder when unsupported items are in the
                // basket.
                UserMessage.SHOW_UNSUPPORTED_DIALOG -> {
                    supportFragmentManager.beginTransaction()
                        .add(UnsupportedItemDialogFragment(), "unsupported_items_dialog").commit()
                }

                else -> {}
            }
            // Resetting the flow to null after handling keeps the same message from being handled
            // again on a later delivery.
            viewModel.userMessageFlow.value = null
        }
        onAfterCreate()

        // After recreation the existing dialog is found by tag "p", so later messages update it
        // instead of adding a second one.
        if (savedInstanceState != null) {
            progressDialog2 = supportFragmentManager.findFragmentByTag("p") as ProgressDialogFragment?
        }
    }

    /**
     * The menu is inflated only outside delete mode; both mode changes call invalidateOptionsMenu
     * so this runs again.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!deleteMode.active) {
            menuInflater.inflate(R.menu.basket_menu, menu)
        }
        return true
    }


    public override fun onItemClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        MeditecApplication.ServiceLocator.firebaseTracking.sendAnalytic(
            screenName = "Basket Screen",
            action = "Click",
            label = "Edit Product"
        )

        // position 0 is the address header
        if (position != ZERO_INDEX) {
            // The header offset is taken off, e.g. list position 3 maps to adapter index 2.
            val clickedItem = mAdapter.items[position - 1]
            val orderItem = clickedItem.orderItem
            // Only items with a positive local id open the details screen; others ignore the tap.
            if (orderItem.localId > 0) {
                val itemId = orderItem.localId
                val unsupportedItem = orderItem.isUnsupportedProduct
                val basketItemDetailsIntent = Intent(
                    this,
                    BasketItemDetailsActivity::class.java
                )
                basketItemDetailsIntent.putExtra("ORDER_ITEM_ID_TAG", itemId)
                basketItemDetailsIntent.putExtra("unsupportedItem", unsupportedItem)
                startActivity(basketItemDetailsIntent)
            }
        }
    }

    override fun onDeleteItem(orderItem: OrderItemExtended) {
        viewModel.removeItem(orderItem)
    }

    /**
     * The single progress dialog currently shown, or null when none is shown.
     */
    var progressDialog2: ProgressDialogFragment? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Entering delete mode; every change made here is reversed one by one in
        // DeleteMode.exitDeleteMode.
        if (id == R.id.delete_mode) {
            deleteMode.active = true
            mAdapter.showDelete = true
            mAdapter.notifyDataSetChanged()
            // Item clicks are turned off so taps in delete mode do not open item details.
            binding.productListView.onItemClickListener = null
            binding.deleteAllBtn.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the send button's layout space while the delete-all
            // button shows.
            binding.sendOrderBtn.visibility = View.INVISIBLE

            val actionBar = supportActionBar
            actionBar?.let {
                val customToolbarView = View.inflate(
                    this,
                    R.layout.bottom_sheet_header,
                    null
                )
                val title: TextView = customToolbarView.findViewById(R.id.title_view)
                title.setText(R.string.delete)
                customToolbarView
                    .findViewById<View>(R.id.close_btn)
                    .setOnClickListener {
                        deleteMode.exitDeleteMode()
                    }
                it.setDisplayHomeAsUpEnabled(false)
                it.setDisplayShowHomeEnabled(false)
                it.setDisplayShowCustomEnabled(true)
                it.setDisplayShowTitleEnabled(false)
                // The -1, -1 parameters make the custom header match the action bar's width and
                // height.
                it.setCustomView(
                    customToolbarView,
                    ActionBar.LayoutParams(-1, -1)
                )
                // The toolbar's padding and content insets are cleared so the custom header spans
                // its full width.
                if (customToolbarView.parent is Toolbar) {
                    val parent = customToolbarView.parent as Toolbar
                    parent.setPadding(0, 0, 0, 0)
                    parent.setContentInsetsAbsolute(0, 0)
                }
            }
            invalidateOptionsMenu()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Holds the delete-mode flag that onBackPressed, onCreateOptionsMenu and the item observer
     * check.
     */
    inner class DeleteMode {
        var active = false

        /**
         * Restores adapter, click listener, buttons and action bar to their state outside delete
         * mode.
         */
        fun exitDeleteMode() {
            active = false
            mAdapter.showDelete = false
            mAdapter.notifyDataSetChanged()
            binding.productListView.onItemClickListener = this@BasketActivity
            binding.deleteAllBtn.visibility = View.GONE
            binding.sendOrderBtn.visibility = View.VISIBLE
            val actionBar = supportActionBar
            actionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(true)
                it.setDisplayShowCustomEnabled(false)
                it.setDisplayShowTitleEnabled(true)
                it.setCustomView(null)
            }

            // The title is set again after the custom view is removed, then the menu is rebuilt.
            onAfterCreate()
            invalidateOptionsMenu()
        }
    }

    /**
     * Stops the availability timer while paused and clears the reference, so no refresh task runs
     * in the background.
     */
    override fun onPause() {
        super.onPause()
        viewModel.availabilityTimer?.run {
            this.purge()
            this.cancel()
            viewModel.availabilityTimer = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes right away; the timer only handles the later, repeated refreshes.
        viewModel.refreshDataAndStartAvailabilityTimer()
        // Any timer that is still there is cancelled before a new one is created, so only one
        // timer runs at a time.
        viewModel.availabilityTimer?.run {
            this.purge()
            this.cancel()
        }
        // refresh every five minutes
        Timer().also {
            // The first run comes after the 300000 ms delay, then it repeats every 300000 ms.
            viewModel.availabilityTimer = it
        }.scheduleAtFixedRate(BasketRefreshTask(viewModel), 300000L, 300000L)
    }

    // Closes the progress dialog before the basket is left for the order details.
    private fun prepareNavigation() {
        progressDialog2?.dismissAllowingStateLoss()
        progressDialog2 = null
    }

    /**
     * Wraps the sent order without optional items, opens it in success-send mode and finishes, so
     * a back press does not return to the sent basket.
     */
    fun openOrderDetails(order: OrderModel) {
        prepareNavigation()
        val extraOrder = OrderModelWithOptionalItems(order, null)
        val mode = HistoryOrderDetailsActivity.Mode.SUCCESS_SEND
        val intent = Intent(this, HistoryOrderDetailsActivity::class.java)
        intent.putExtra("modeExtra", mode)
        intent.putExtra("orderExtra", extraOrder as Serializable)
        startActivity(intent)
        finish()
    }

    private fun onSendOrderBtnClicked(view: View) {
        sendOrder(this)
    }

    /**
     * Fills one header line. A present address shows as a single comma-joined line in the normal
     * color, and a missing one shows the given resource in red.
     */
    fun bindAddress(
        addressTextView: TextView,
        orderAddress: OrderModel.Address?,
        addressType: AddressTypeEnum,
        @StringRes emptyAddressId: Int,
    ) {
        if (orderAddress != null) {
            addressTextView.text =
                Address.getDisplayAddress(
                    orderAddress.name,
                    orderAddress.street,
                    orderAddress.city,
                    orderAddress.zipCode,
                    orderAddress.additional,
                    orderAddress.country,
                    ", "
                )
            addressTextView.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.basket_address_color
                )
            )
        } else {
            addressTextView.setText(emptyAddressId)
            addressTextView.setTextColor(
                ContextCompat.getColor(this, R.color.red_button_normal)
            )
        }

        // The click passes the current address's database id, or -1 when there is none, along with
        // the type that onActivityResult reads back.
        addressTextView.setOnClickListener {
            val currentAddressId = orderAddress?.dbId
            val intent = Intent(addressTextView.context, OrderAddressListActivity::class.java)
            intent.putExtra("addressType", addressType)
            intent.putExtra("currentSelectedAddress", currentAddressId ?: -1L)
            startActivityForResult(intent, 2342)
        }
    }

    /**
     * Finishes the basket with the same dismiss transition that a back navigation uses.
     */
    override fun closeDialog(view: View) {
        finish()
        applyDismissTransition()
    }

    override fun onLaterClicked() {
        // Opens the details for the order held in viewModel.orderSent.
        openOrderDetails(viewModel.orderSent)
    }

    override fun onOpenBrowserClicked() {
        val url: String? = credentialsLocalSource.getShopUrl()
        // A null or blank shop URL leaves the click without effect.
        if (!url.isNullOrBlank()) {
            val uri: Uri = Uri.parse(url)
            CustomTabsLauncher(this, uri).launch()
        }
    }

    override fun onRemoveProductsClicked() {
        // Removes every unsupported product through the view model.
        viewModel.removeAllUnsupportedProducts()
    }

    override fun onResendClicked() {
        // Hands the resend to the view model, which decides whether any attachments still need
        // sending.
        viewModel.resendAttachmentsIfNeeded()
    }
}
