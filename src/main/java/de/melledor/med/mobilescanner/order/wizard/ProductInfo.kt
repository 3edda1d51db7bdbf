/*
 * Works out, from the catalogue items of one lens model, which notation the wizard offers and the
 * value list for each step. The steps are sphere or SE values, then cylinder values for a chosen
 * value, then variants for the chosen values, and last the matching ProductItem. Each list method
 * filters items by the earlier choices passed in, drops null and empty values, removes duplicates
 * and sorts what remains.
 */
package de.melledor.med.mobilescanner.order.wizard

import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.ui.wizard.view_model.LensDimensions
import java.util.ArrayList

/**
 * The catalogue items of one lens model, with the value lists the wizard offers for them. "Spherical"
 * means the SE notation (_MAT_ZIOL_SE_VALUE), otherwise the sphere (diopter) is used.
 */
class ProductInfo(val items: ArrayList<ProductItemInfo>) {

    /** Sphere only, sphere and SE (toric SE items), or sphere and cylinder. */
    val lensDimensions: LensDimensions =
        when {
            // The checks run in order, so one toric SE item makes the whole model SPHERICAL_SE
            // even if others carry a cylinder. For example, items {cylinder "1.5"} and {toricSe
            // true} give SPHERICAL_SE. A null flag counts as false. Both properties are computed
            // once at construction, so later changes to items don't update them.
            items.any { it.toricSe == true } -> LensDimensions.SPHERICAL_SE
            items.any { it.torical == true || !it.cylinder.isNullOrEmpty() } -> LensDimensions.SPHERICAL_CYLINDRICAL
            else -> LensDimensions.SPHERICAL
        }

    /** Notations the model can be ordered in. */
    val availableOrderType: AvailableOrderType =
        when (lensDimensions) {
            LensDimensions.SPHERICAL_SE -> AvailableOrderType.BOTH
            LensDimensions.SPHERICAL_CYLINDRICAL -> AvailableOrderType.SE
            LensDimensions.SPHERICAL -> AvailableOrderType.SPHERE
        }

    /**
     * sortedValues drops null and empty results before sorting, so items with no value in that
     * notation don't appear in the list.
     */
    fun getSphericalValues(): List<String> = sortedValues(items) { SeOrSphericalLambda(true).invoke(it) }

    fun getSphereValues(): List<String> = sortedValues(items) { SeOrSphericalLambda(false).invoke(it) }

    fun getCylinderValues(sphericalOrSeValue: Float, sphereSeSelected: Boolean): List<String> =
        sortedValues(items.filter { CylinderMatchLambda(sphericalOrSeValue, sphereSeSelected).invoke(it) }) { CylinderValueLambda.invoke(it) }

    /**
     * Unlike the other lists, variants are sorted as plain strings. For example, "B", "", "A", "B"
     * become "A", "B".
     */
    fun getVariantValues(spherical: Float, sphereSeSelected: Boolean, cylinder: Float?): List<String> =
        items.filter { VariantMatchLambda(spherical, sphereSeSelected).invoke(it) }
            .filter { VariantCylinderMatchLambda(cylinder).invoke(it) }
            .mapNotNull { VariantValueLambda.invoke(it) }
            .filter { it.isNotEmpty() }
            .distinct()
            .sorted()

    /**
     * Returns null when no item passes the value, cylinder and variant filters; when several pass,
     * the first in items is loaded.
     */
    fun findMatchingProductItem(
        selectedSphereSe: Boolean,
        sphericalOrSeValue: Float,
        cylinderValue: Float?,
        selectedVariantValue: String
    ): ProductItem? =
        items.filter { ProductItemMatchLambda(sphericalOrSeValue, selectedSphereSe).invoke(it) }
            .filter { ProductItemCylinderMatchLambda(cylinderValue).invoke(it) }
            .firstOrNull { ProductItemVariantMatchLambda(selectedVariantValue).invoke(it) }
            ?.let { ProductItemLoadLambda.invoke(it) }

    /**
     * For example, the values "1.0", null, "", "1.0" reduce to a single "1.0" before
     * FloatStringComparator orders what is left.
     */
    private fun sortedValues(source: List<ProductItemInfo>, value: (ProductItemInfo) -> String?): List<String> =
        source.mapNotNull(value)
            .filter { it.isNotEmpty() }
            .distinct()
            .sortedWith(FloatStringComparator<String>() as Comparator<String>)

    enum class AvailableOrderType {
        SPHERE,
        SE,
        BOTH
    }
}
