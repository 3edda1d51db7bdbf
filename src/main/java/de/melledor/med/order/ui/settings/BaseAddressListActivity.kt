package de.melledor.med.order.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.activity.viewModels
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.AddressState
import de.melledor.med.order.ui.basket.AddressTypeEnum
import de.melledor.med.order.ui.basket.SelectAddressViewModel
import binding.ActivitySelectAddressListBinding

/**
 * Abstract base class for:
 * - billing address list
 * - delivery address list
 */
abstract class BaseAddressListActivity : AddressListActivityBase(),
                                         AdapterView.OnItemClickListener {

    /**
     * The ViewModel of this activity.
     */
    val viewModel by viewModels<SelectAddressViewModel>();

    /**
     * The view binding for our content view.
     */
    lateinit var binding: ActivitySelectAddressListBinding;

    /**
     * The [AddressAdapter] used by the address list.
     */
    private var adapter: AddressAdapter? = null;

    //
    // Implement Inherited
    //

    /**
     * The screen name of this activity.
     */
    override fun getScreenName(): String =
        "Address List"

    /**
     * Set the title matching the [AddressTypeEnum].
     *
     * Derived classes indicate what type of address list they want
     * with their Intent extra Bundle "addressType" as [AddressTypeEnum].
     */
    override fun onAfterCreate() {
        // The when must cover every AddressTypeEnum value, so a new address type needs a title
        // here before it compiles.
        val titleID: Int;
        titleID = when (addressType) {
            AddressTypeEnum.DELIVERY -> R.string.settings_delivery_addresses;
            AddressTypeEnum.BILLING -> R.string.settings_billing_addresses;
        };

        setTitle(getString(titleID));
    }

    /**
     * Called at the end of [onCreate] to load the addresses.
     */
    abstract fun loadData()

    /**
     * Called when the user selects an address.
     */
    abstract fun onAddressSelected( idx: Long );

    /**
     * Return the ID of the address to be shown as selected.
     *
     * @return the ID of the selected address, or -1 if none is selected
     */
    abstract val selectedAddressId: Long

    //
    // Our Internals
    //

    /**
     * The [AddressTypeEnum] of the
     * address-list this activity was called with.
     */
    private lateinit var addressType: AddressTypeEnum;

    /**
     * Return the [AddressTypeEnum] this activity was called with.
     *
     * Read from the intent extra "addressType".
     */
    fun getAddressType(): AddressTypeEnum {
        // Throws UninitializedPropertyAccessException if called before onCreate has read the
        // intent extra.
        return addressType;
    }

    //
    // Perform our Operations
    //

    /**
     * Overridden: [AdapterView.OnItemClickListener]
     */
    override fun onItemClick( parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter stays null until the first Loaded state. The selection callback still fires
        // without it.
        if (adapter != null) {
            adapter!!.selectedId = id;
            adapter!!.notifyDataSetChanged();
        }
        onAddressSelected( id);
    }

    /**
     * Inflate the address list and observe the address state.
     *
     * @param savedInstanceState the saved state Bundle from the called
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        val contentView = layoutInflater.inflate(R.layout.activity_select_address_list, null, false)

        // error for a view missing in the inflated layout
        fun missingView(id: Int) =
                NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(id))

        // Each required view is looked up now. A missing one fails at once with its resource name
        // instead of later on a null.
        val addressListView = contentView.findViewById<View>(R.id.addressListView) as ListView?
                ?: throw missingView(R.id.addressListView)
        val addressLoadingView = contentView.findViewById<View>(R.id.addressLoadingView) as LinearLayout?
                ?: throw missingView(R.id.addressLoadingView)
        val dataSyncFailView = contentView.findViewById<View>(R.id.dataSyncFailView) as LinearLayout?
                ?: throw missingView(R.id.dataSyncFailView)
        val dataSyncLabel = contentView.findViewById<View>(R.id.dataSyncLabel) as TextView?
                ?: throw missingView(R.id.dataSyncLabel)
        val item_sent_info_icon = contentView.findViewById<View>(R.id.item_sent_info_icon) as ImageView?
                ?: throw missingView(R.id.item_sent_info_icon)
        val noAddressesView = contentView.findViewById<View>(R.id.noAddressesView) as TextView?
                ?: throw missingView(R.id.noAddressesView)
        val restartSyncNowBtn = contentView.findViewById<View>(R.id.restartSyncNowBtn) as TextView?
                ?: throw missingView(R.id.restartSyncNowBtn)

        this.binding = ActivitySelectAddressListBinding(
                contentView as FrameLayout,
                addressListView,
                addressLoadingView,
                dataSyncFailView,
                dataSyncLabel,
                item_sent_info_icon,
                noAddressesView,
                restartSyncNowBtn
        )

        setContentView(contentView);

        // Throws if the activity was started without extras. "addressType" must hold an
        // AddressTypeEnum, or the cast fails.
        val extras = intent.extras!!;
        addressType = extras.getSerializable("addressType") as AddressTypeEnum;

        // Must follow the read of addressType, because onAfterCreate reads that lateinit field.
        onAfterCreate()

        // Every state first hides all four views and then shows only its own, so no view from an
        // earlier state stays visible. One view is set INVISIBLE rather than GONE, so it keeps its
        // layout space.
        viewModel.state.observe(this) {
            (binding.addressListView as ListView).visibility = View.GONE;
            (binding.addressLoadingView as LinearLayout).visibility = View.GONE;
            (binding.dataSyncLabel as TextView).visibility = View.INVISIBLE;
            (binding.dataSyncFailView as LinearLayout).visibility = View.GONE;

            if (it == AddressState.Loading) {
                (binding.addressLoadingView as LinearLayout).visibility = View.VISIBLE;

            } else if (it == AddressState.Syncing) {
                (binding.addressLoadingView as LinearLayout).visibility = View.VISIBLE;
                (binding.dataSyncLabel as TextView).visibility = View.VISIBLE;

            } else if (it is AddressState.DataSyncFail) {
                (binding.dataSyncFailView as LinearLayout).visibility = View.VISIBLE;
                (binding.restartSyncNowBtn as TextView).setOnClickListener(AddressSelectClickListener(binding.restartSyncNowBtn as TextView, this))

            } else if (it is AddressState.Loaded) {
                // A new adapter is built on every Loaded state, so any selection held by the old
                // adapter is lost. It is reapplied below from selectedAddressId.
                this.adapter = AddressAdapter(this, it.addressList)
                (binding.addressListView as ListView).adapter = adapter
                (binding.addressListView as ListView).onItemClickListener = this
                (binding.addressListView as ListView).emptyView = binding.noAddressesView as TextView // show if no items are in there

                val selectedId = selectedAddressId;
                // -1 means no address is selected, so the adapter keeps its default.
                if ( selectedId != -1L) {
                    if (adapter != null) {
                        adapter!!.selectedId = selectedId;
                        adapter!!.notifyDataSetChanged();
                    }
                }
            }
        }

        // Runs last, after the views, addressType and the state observer are in place.
        loadData()
    }

}
