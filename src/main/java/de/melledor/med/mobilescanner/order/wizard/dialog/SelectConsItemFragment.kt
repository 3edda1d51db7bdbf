/*
 * Lets the user pick a consumable item belonging to a product. Each page comes from
 * ConsumablesItemsCallable, using the product id, the site name, the search text and loadedCount.
 * Rows show NameSanitizer's cleaned name, and the row whose id matches "selectedValueArg" is
 * marked.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import util.NameSanitizer
import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.data.local.ConsumablesItemsCallable
import io.reactivex.Observable

class SelectConsItemFragment : BaseSelectValueFragment<ProductItem>() {
    /**
     * Read once on first use; it is -1 when the key is absent.
     */
    private val selectedItemId by lazy { requireArguments().getLong("selectedValueArg", -1) }
    /**
     * Throws if the "channelSiteName" argument is missing.
     */
    private val channelSiteName by lazy { requireArguments().getString("channelSiteName")!! }

    override fun getTitleRes(): Int {
        return de.melledor.med.order.googleplay.R.string.product_consumables_item
    }

    override fun queryValues(searchText: String): Observable<List<ProductItem>> {
        // Falls back to -1 when there are no arguments or no "selectedProductArg" key.
        val selectedProductId = if (arguments != null) requireArguments().getLong("selectedProductArg", -1) else -1L

        val query = ConsumablesItemsCallable(selectedProductId, channelSiteName, searchText, loadedCount)
            .run { Observable.fromCallable(this).map { it as List<ProductItem> } }

        return query
    }

    override fun isSelected(value: ProductItem): Boolean {
        return value.getId() == selectedItemId
    }

    override fun valueToText(value: ProductItem): String {
        return NameSanitizer.sanitize(value.name)
    }
}
