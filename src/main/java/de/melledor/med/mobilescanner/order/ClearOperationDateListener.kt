/*
 * Clears the operation date when clicked by emptying the form's date field and setting the item's
 * date to 0, which the form treats as no date.
 */
package de.melledor.med.mobilescanner.order

import android.view.View
import de.melledor.med.order.data.local.db_entities.OrderItem

class ClearOperationDateListener(
    val hostFrag: ProductFormDelegate,
    val selectedItem: OrderItem
) : View.OnClickListener {
    override fun onClick(view: View) {
        hostFrag.operationDateView.setText("")
        selectedItem.operationDate = 0L
    }
}
