/*
 * The shown list lives in items, which loadItems reloads from the Inventory entity after creation
 * and after each scan result; the adapter reads items and selectionMode on every row it draws.
 * onActivityResult turns the returned ProductBarcodeInfo list into saved InventoryItem rows, first
 * creating and saving a current Inventory when there is none. sendInventory sits in the companion
 * and takes the activity as argument; it runs the request on the io scheduler, handles the answer
 * on the main thread and stores the Disposable so onDestroy can dispose it.
 */
package de.melledor.med.order.ui.inventory

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import app.inventory.InventoryDeleteAction
import app.listeners.ViewClickListener
import de.melledor.med.mobilescanner.http.order_inventory_post.InventoryPostRequest
import de.melledor.med.mobilescanner.order.wizard.dialog.DialogClickListener
import de.melledor.med.mobilescanner.utils.Constants
import de.melledor.med.mobilescanner.utils.DeviceUtils
import de.melledor.med.order.data.ProductBarcodeInfo
import de.melledor.med.order.data.local.db_entities.Inventory
import de.melledor.med.order.data.local.db_entities.InventoryItem
import de.melledor.med.order.googleplay.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import network.OrderBackendApi
import repository.BarcodeRepository
import repository.CustomerRepository

/**
 * The current inventory (the one not yet archived): its scanned items, a scan button that opens
 * InventoryScanActivity, deleting items in delete mode, and sending the inventory to the order
 * backend, which archives it. With "mode" = HISTORY and "id" it shows an archived inventory
 * read-only.
 */
class InventoryActivity : InventoryActivityBase() {

    /**
     * orderBackendApi and customerRepo are lateinit and read only by sendInventory, so they must
     * be assigned before it runs or UninitializedPropertyAccessException is thrown.
     */
    lateinit var orderBackendApi: OrderBackendApi
    lateinit var customerRepo: CustomerRepository
    lateinit var barcodeRepo: BarcodeRepository

    /**
     * Replaced as a whole by loadItems; the adapter and the tap listener index into it by list
     * position.
     */
    var items: List<InventoryItem> = emptyList()
    val selectionMode = DeleteMode()

    /**
     * Set once in onCreate; in history mode the scan and send buttons stay hidden and loadItems
     * leaves the send button alone.
     */
    private var historyMode = false
    /**
     * Nullable: loadItems then shows an empty list, onActivityResult creates one on the first
     * non-empty scan, and sendInventory does nothing.
     */
    private var inventory: Inventory? = null
    private val adapter = InventoryItemsAdapter()
    private lateinit var emptyView: TextView
    private lateinit var sendButton: Button
    private lateinit var doneButton: Button
    private var sendDisposable: Disposable? = null

    override fun getScreenName(): String = "Inventory"

    override fun onAfterCreate() {
        setTitle(R.string.menu_inventory)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory)
        onAfterCreate()
        // Any other or missing mode extra opens the current inventory.
        historyMode = intent.getSerializableExtra("mode") == Constants.Mode.HISTORY
        inventory = if (historyMode) Inventory.getInventoryFromId(intent.getLongExtra("id", -1)) else Inventory.getCurrentInventory()

        val list = findViewById<ListView>(R.id.inventoryList)
        emptyView = findViewById(R.id.inventoryEmpty)
        val scanButton = findViewById<Button>(R.id.inventoryScanBtn)
        sendButton = findViewById(R.id.sendInventoryBtn)
        doneButton = findViewById(R.id.inventoryDeleteDoneBtn)
        list.adapter = adapter

        if (historyMode) {
            scanButton.visibility = View.GONE
            sendButton.visibility = View.GONE
        } else {
            scanButton.setOnClickListener(ViewClickListener(-1, this))
            sendButton.setOnClickListener(DialogClickListener(7, this))
            doneButton.setOnClickListener(DialogClickListener(8, selectionMode))
            // Any long press starts delete mode, whichever row it hits; returning true consumes
            // the event so no tap follows.
            list.onItemLongClickListener = AdapterView.OnItemLongClickListener { _, _, _, _ ->
                selectionMode.start()
                true
            }
            // Outside delete mode a tap does nothing; inside it, the tapped row's item is deleted
            // only after the dialog is confirmed.
            list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                if (selectionMode.isActive) {
                    val item = items[position]
                    AlertDialog.Builder(this)
                        .setMessage(R.string.inventory_delete_item_question)
                        .setPositiveButton(R.string.yes) { _, _ -> InventoryDeleteAction(item, this).run() }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }
        }
        // Runs last because it uses emptyView, sendButton and the adapter assigned above.
        loadItems()
    }

    fun loadItems() {
        items = inventory?.items ?: emptyList()
        adapter.notifyDataSetChanged()
        // Example: zero items show the empty text and, outside history mode, disable send; one
        // item hides the text and enables send.
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        if (!historyMode) {
            sendButton.isEnabled = items.isNotEmpty()
        }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 2002 is handled here; every other code goes to the base class.
        if (requestCode == 2002) {
            if (resultCode == InventoryScanActivity.RESULT_INVENTORY && data != null) {
                // A missing extra becomes an empty list, which saves nothing and creates no
                // inventory.
                val scanned = data.getSerializableExtra("scan_result") as ArrayList<ProductBarcodeInfo>? ?: arrayListOf()
                if (scanned.isNotEmpty()) {
                    // A new inventory is saved before its items are built with it as their parent.
                    val current = inventory ?: Inventory().also {
                        it.isArchived = false
                        it.timestamp = System.currentTimeMillis()
                        it.save()
                        inventory = it
                    }
                    // The serial goes into the item's name, which the inventory repository
                    // compares scans against.
                    for (info in scanned) {
                        InventoryItem(info.name, info.serial, info.dateMillis, current).save()
                    }
                }
                // Reloads even for an empty result, so every scan result refreshes the list.
                loadItems()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        sendDisposable?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first leaves delete mode; only the next press leaves the screen.
        if (selectionMode.isActive) {
            selectionMode.finish()
        } else {
            super.onBackPressed()
        }
    }

    inner class DeleteMode {
        var isActive = false

        fun start() {
            isActive = true
            doneButton.visibility = View.VISIBLE
            // Hides send while deleting; notifyDataSetChanged redraws the rows with the delete
            // form of their text.
            sendButton.visibility = View.GONE
            adapter.notifyDataSetChanged()
        }

        fun exitDeleteMode() {
            isActive = false
            doneButton.visibility = View.GONE
            sendButton.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }

        fun finish() {
            exitDeleteMode()
        }
    }

    private inner class InventoryItemsAdapter : BaseAdapter() {
        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        /**
         * Falls back to the row position while the item has no database id.
         */
        override fun getItemId(position: Int): Long = items[position].id ?: position.toLong()

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused, and both texts are set every time, so no stale text
            // remains.
            val view = convertView ?: layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false)
            val item = items[position]
            view.findViewById<TextView>(android.R.id.text1).text = item.group
            view.findViewById<TextView>(android.R.id.text2).text =
                getString(if (selectionMode.isActive) R.string.inventory_item_serial_delete else R.string.inventory_item_serial, item.name)
            return view
        }
    }

    companion object {
        /**
         * Sends the current inventory with the customer's data; on success the inventory is
         * archived and the screen closes.
         */
        @SuppressLint("CheckResult")
        fun sendInventory(activity: InventoryActivity) {
            val inventory = activity.inventory ?: return
            val request = InventoryPostRequest(
                activity.customerRepo.getCachedCustomerModel(),
                inventory,
                activity.getString(R.string.app_version, DeviceUtils.getAppVersion(activity)),
                activity.getString(R.string.language_code)
            )
            // Disabled during the request so it cannot be sent twice; it is enabled again only on
            // failure, because success closes the screen.
            activity.sendButton.isEnabled = false
            activity.sendDisposable = activity.orderBackendApi.sendInventory(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The inventory is archived only after the backend accepted it; a failed send
                    // keeps it current for another try.
                    inventory.isArchived = true
                    inventory.save()
                    Toast.makeText(activity, R.string.inventory_sent, Toast.LENGTH_LONG).show()
                    activity.finishWithTransition()
                }, {
                    activity.sendButton.isEnabled = true
                    Toast.makeText(activity, R.string.inventory_send_failed, Toast.LENGTH_LONG).show()
                })
        }
    }
}
