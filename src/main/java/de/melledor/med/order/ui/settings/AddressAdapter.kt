package de.melledor.med.order.ui.settings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.googleplay.R

/**
 * The list adapter for the [BaseAddressListActivity]
 * to show Address table rows.
 *
 * The ViewHolder table rows to show:
 * - row_address.xml address_name
 * - row_address.xml address_details
 * - row_address.xml address_radio
 *
 */
class AddressAdapter(
    activity: BaseAddressListActivity,
    /**
     * Return the addresses to show in the list.
     *
     * These will be shown in the order provided.
     *
     * @return the addresses
     */
    val addressList: List<Address>) : BaseAdapter() {

    /**
     * The XML-layout to be used to create rows.
     */
    private val layoutResId = R.layout.row_address;

    /**
     * The line separator used in the address details.
     */
    private val separator = "\n"

    /**
     * The Layout-Inflater used to create rows.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(activity);

    /**
     * The ID of to be selected Address.
     *
     * This has to be changed from outside.
     */
    var selectedId: Long = -1;

    /**
     * Return the Address at the specified position in the list.
     *
     * @param position position of the selected entry in the list data
     * @return the Address at the specified position
     */
    override fun getItem(position: Int): Address {
        // Throws IndexOutOfBoundsException for a position outside 0 until getCount().
        return addressList[position];
    }

    /**
     * Return the Id of the Address at the specified position in the list.
     *
     * @param position position of the selected entry in the list data
     * @return the Address-Id at the specified position
     */
    override fun getItemId(position: Int): Long {
        // ListView passes this id to onItemClick, where it becomes selectedId. The two must use
        // the same id space.
        return getItem(position).id.toLong();
    }

    /**
     * Get a View for an entry in the list.
     *
     * @param position The position of the item within the adapters data set (Integer)
     * @param convertView The view that we can reuse, if it's not null (View)
     * @param parent The parent that this view will eventually be attached to (ViewGroup)
     * @return A view corresponding to the data at the specified position.
     */
    @SuppressLint("ResourceType", "InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var rowView: View?;
        val currentViewHolder: ViewHolder;

        //
        // build new view hierarchy only when needed
        //
        if (convertView == null) {
            // Inflated without a parent, so the layout params of the row's root element are not
            // applied.
            rowView = inflater.inflate(layoutResId, null);

            currentViewHolder = ViewHolder()
            currentViewHolder.name = rowView!!.findViewById<View>(R.id.address_name) as TextView;
            currentViewHolder.details = rowView.findViewById<View>(R.id.address_details) as TextView;
            currentViewHolder.radio = rowView.findViewById<View>(R.id.address_radio) as RadioButton;
            // The tag holds the position the row was created for. It is not updated when the row
            // is reused for another position.
            currentViewHolder.radio.setTag(position);
            rowView.setTag(currentViewHolder);
        } else {
            rowView = convertView;
            // A recycled row carries the ViewHolder stored in its tag when it was created.
            currentViewHolder = rowView.getTag() as ViewHolder;
        }

        //
        // show the data of the current row
        //
        val address: Address = getItem(position);
        currentViewHolder.name.setText(address.name);
        currentViewHolder.details.setText(address.getDisplayAddress(separator));

        //
        // mark the selected address
        //
        val selected: Boolean = address.id != null && this.selectedId == address.id;
        // Both flags are set on every call, because a reused row may still show the previous
        // address's state.
        currentViewHolder.radio.isChecked = selected;
        currentViewHolder.details.isSelected = selected;

        return rowView;
    }

    /**
     * Return how many entries we have in the addresses-list.
     *
     * @return how many entries we have in the addresses-list
     */
    override fun getCount(): Int {
        return addressList.size
    }

    /**
     * Our ViewHolder
     */
    inner class ViewHolder {
        lateinit var name: TextView;
        lateinit var details: TextView;
        lateinit var radio: RadioButton;
    }
}
