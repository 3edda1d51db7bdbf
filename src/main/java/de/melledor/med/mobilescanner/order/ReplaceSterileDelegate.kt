/*
 * Binds the replacement and sterility controls found under the given view and reports sterility
 * choices to eventTracker. All views are looked up once, in init. Both sterility checkboxes are
 * passed with R.array.sterility to ArrayAdapterHelper. selectedSterility reads the checked
 * sterility text back and maps it to a Sterility value.
 */
package de.melledor.med.mobilescanner.order

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.widget.CheckBoxGroup
import app.holder.ArrayAdapterHelper

class ReplaceSterileDelegate(view: View, val eventTracker: OrderSelectionListener) {

    val context: Context
    val replacementContainer: LinearLayout
    val sterilityContainer: LinearLayout
    val sterilityGroup: CheckBoxGroup
    val replacementGroup: RadioGroup
    val replacementYes: RadioButton
    val replacementNo: RadioButton

    init {
        context = view.context
        replacementContainer = view.findViewById(R.id.replacement_container)
        sterilityContainer = view.findViewById(R.id.sterility_container)
        sterilityGroup = view.findViewById(R.id.sterility_group)
        replacementGroup = view.findViewById(R.id.product_replacement_group)
        replacementYes = view.findViewById(R.id.order_item_replacement_yes)
        replacementNo = view.findViewById(R.id.order_item_replacement_no)
        // The ids left and right are looked up inside the sterility group, so they resolve to that
        // group's two checkboxes.
        val sterileCheckbox: CheckBox = sterilityGroup.findViewById(R.id.left)
        val unsterileCheckbox: CheckBox = sterilityGroup.findViewById(R.id.right)
        ArrayAdapterHelper.applyArrayText(sterileCheckbox, R.array.sterility)
        ArrayAdapterHelper.applyArrayText(unsterileCheckbox, R.array.sterility)

        // Replacement changes go to RadioCheckedListener kind 0, which is given this delegate.
        replacementGroup.setOnCheckedChangeListener(RadioCheckedListener(0, this))
        sterilityGroup.setOnCheckedChangeListener {
            _, checkedIds ->
            when(checkedIds){
                R.id.left ->  eventTracker.onOrderSelected("Select", "Sterile / Unsterile (Sterile)")
                R.id.right -> eventTracker.onOrderSelected("Select", "Sterile / Unsterile (Unsterile)")
            }
        }
    }
    fun selectedSterility(): Sterility {
        // Matching is by text: the checked label must exactly equal the localized sterile or
        // unsterile string. Any other result gives UNDEFINED.
        val text = ArrayAdapterHelper.checkedArrayText(sterilityGroup, R.array.sterility)
        return when (text) {
            context.getString(R.string.sterile) ->
                Sterility.STERILE
            context.getString(R.string.unsterile) ->
                Sterility.UNSTERILE
            else ->
                Sterility.UNDEFINED
        }
    }
}
