/*
 * Lets the user pick a consumable product. Each page comes from ConsumablesCallable, given
 * loadedCount, the site name and the search text in that order. Rows show the raw product name,
 * and the product whose id equals "selectedValueArg" is marked.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import de.melledor.med.order.data.local.db_entities.Product
import de.melledor.med.order.data.local.ConsumablesCallable
import io.reactivex.Observable

class SelectConsProductFragment : BaseSelectValueFragment<Product>() {
    /**
     * Null when the fragment has no arguments, and -1 when the key is absent.
     */
    private val selectedProductId by lazy { if (arguments != null) requireArguments().getLong("selectedValueArg", -1) else null }
    /**
     * Throws if the "channelSiteName" argument is missing.
     */
    private val channelSiteName by lazy { requireArguments().getString("channelSiteName")!! }

    override fun getTitleRes(): Int {
        return de.melledor.med.order.googleplay.R.string.product_consumables
    }

    override fun queryValues(searchText: String): Observable<List<Product>> {
        val query = ConsumablesCallable(loadedCount, channelSiteName, searchText)
            .run { Observable.fromCallable(this).map { it as List<Product> } }

        return query
    }

    override fun isSelected(value: Product): Boolean {
        return value.getId() == selectedProductId
    }

    override fun valueToText(value: Product): String {
        return value.name
    }
}
