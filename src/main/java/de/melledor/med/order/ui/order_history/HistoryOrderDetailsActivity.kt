/*
 * Shows one past order: a list of delivery packages and their items, its image attachments, and a
 * button that sends any unsent attachments. onCreate wires the views and then observes four
 * streams of the view model. The order details switch between progress, error and the package
 * rows. The attachment map and the pending flag update the adapter and the send button. The send
 * state drives the progress text and re-enables the button. Each onStart asks the view model to
 * refresh the attachments, which lets the screen catch up after the user returns to it.
 */
package de.melledor.med.order.ui.order_history

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelLazy
import app.order.ui.BaseActivity
import base.Resource
import de.melledor.med.order.googleplay.R

/**
 * Details of one past order ("orderExtra"): its items grouped by delivery package, with tracking
 * links, and the order's image attachments, which can be sent when some are still unsent.
 * "modeExtra" tells whether it is opened from the history or right after sending an order.
 */
class HistoryOrderDetailsActivity : BaseActivity() {

    enum class Mode {
        HISTORY,
        SUCCESS_SEND
    }

    val viewModel: OrderDetailsViewModel by ViewModelLazy(
        OrderDetailsViewModel::class, StoreProducer(this), FactoryProducer(this), ExtrasProducer(this)
    )

    private lateinit var adapter: HistoryOrderDetailsItemAdapter

    override fun getScreenName(): String = "History Order Detail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_order_details)
        // A missing extra gives null here, and null falls through to the plain order title, as
        // HISTORY does; only SUCCESS_SEND shows the sent title.
        val mode = intent.getSerializableExtra("modeExtra") as Mode?
        setTitle(if (mode == Mode.SUCCESS_SEND) R.string.order_sent_title else R.string.order)

        val progress = findViewById<ProgressBar>(R.id.orderDetailsProgress)
        val errorView = findViewById<TextView>(R.id.orderDetailsError)
        val list = findViewById<ListView>(R.id.orderDetailsList)
        val sendButton = findViewById<Button>(R.id.sendAttachmentsBtn)
        val sendStatus = findViewById<TextView>(R.id.sendAttachmentsStatus)
        val backButton = findViewById<Button>(R.id.backBtn)

        // The adapter is lateinit and the observers below write to it, so it has to be assigned
        // before they are registered.
        adapter = HistoryOrderDetailsItemAdapter(this, HistoryOrderItemClickListener(this))
        list.adapter = adapter
        backButton.setOnClickListener(BackButtonClickListener(backButton, this))
        sendButton.setOnClickListener(SendAttachmentsClickListener(sendButton, this))

        // Loading and Failure each show only their own view and keep the previous rows. Success
        // hides both views and replaces every row with the new package groups.
        viewModel.orderDetailsState.observe(this) { state ->
            progress.visibility = if (state is Resource.Loading) View.VISIBLE else View.GONE
            errorView.visibility = if (state is Resource.Failure) View.VISIBLE else View.GONE
            if (state is Resource.Success) {
                adapter.setGroups(state.data.packageGroupsList)
            }
        }
        viewModel.attachmentsState.observe(this) { state ->
            if (state is Resource.Success) {
                adapter.attachments = state.data
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.hasPendingAttachments.observe(this) { pending ->
            sendButton.visibility = if (pending && viewModel.meditecEnabled) View.VISIBLE else View.GONE
        }
        viewModel.sendState.observe(this) { state ->
            when (state) {
                is OrderHistoryState.Progress -> {
                    // The button stays disabled while a send runs, so a second send cannot start.
                    // The status text shows position and total, for example 2 and 5.
                    sendButton.isEnabled = false
                    sendStatus.visibility = View.VISIBLE
                    sendStatus.text = getString(R.string.sending_attachments_progress, state.position, state.total)
                }
                is OrderHistoryState.Failed -> {
                    // After a failure the button is enabled again so the user can retry, and the
                    // status line is hidden.
                    sendButton.isEnabled = true
                    sendStatus.visibility = View.GONE
                    Toast.makeText(this, R.string.attachments_send_failed, Toast.LENGTH_LONG).show()
                }
                else -> {
                    // Every other state returns the button and status to idle.
                    sendButton.isEnabled = true
                    sendStatus.visibility = View.GONE
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Attachments are refreshed only when meditecEnabled is true, and this is the same flag
        // that hides the send button.
        if (viewModel.meditecEnabled) {
            viewModel.refreshAttachmentsIfAvailable()
        }
    }
}
