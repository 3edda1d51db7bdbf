/*
 * Lets the user pick a lens model name. With a blank search, pages come from the cached product
 * list for the site. Otherwise AttributeValuesCallable searches by the text, and the value equal
 * to "selectedValueArg" is marked.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import de.melledor.med.order.data.local.product_cache.CachedProductsListProvider
import de.melledor.med.order.data.local.AttributeValuesCallable
import io.reactivex.Observable

class SelectLensModelFragment : BaseSelectValueFragment<String>() {
    /**
     * Created lazily, so requireContext is only called once the first query runs from
     * onCreateView, while the fragment is attached.
     */
    private val cachedProductsProvider by lazy { CachedProductsListProvider(requireContext()) }
    private val selectedModelName by lazy { arguments?.getString("selectedValueArg") ?: "" }

    private val channelSiteName by lazy { requireArguments().getString("channelSiteName")!! }

    override fun getTitleRes(): Int {
        return de.melledor.med.order.googleplay.R.string.product_lens_model
    }

    override fun queryValues(searchText: String): Observable<List<String>> {
        // Whitespace-only text counts as blank, so a search of "  " still reads from the cache.
        val query = if (searchText.isNotBlank()) {
            AttributeValuesCallable(loadedCount, channelSiteName, searchText)
                .run { Observable.fromCallable(this).map { it as List<String> } }
        } else {
            cachedProductsProvider.getCachedModelsFor(loadedCount, channelSiteName)
        }

        return query
    }

    override fun isSelected(value: String): Boolean {
        return value == selectedModelName
    }

    /**
     * Model names are shown exactly as stored.
     */
    override fun valueToText(value: String): String {
        return value
    }
}
