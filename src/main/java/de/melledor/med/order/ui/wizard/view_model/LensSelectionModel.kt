/*
 * Holds the lens form state: chosen values, option lists, and flags for which fields show and are
 * enabled. applyProductInfo sets the visibility flags and the sphere/SE selector mode from the
 * product's lens dimensions, and isSeSelected reads that mode back.
 */
package de.melledor.med.order.ui.wizard.view_model

import de.melledor.med.mobilescanner.order.wizard.ProductInfo

data class LensSelectionModel(
    var modelName: String = "",
    var showLensFields: Boolean = false,
    var sphericalSe: Float? = null,
    var cylinder: Float? = null,
    var variant: String = "",
    var sphericalSeAltField: Float? = null,
    var showSphereSeSelector: Boolean = false,
    var showCylinderLayout: Boolean = false,
    var sphereSeSelectorType: LensesSelectionType = LensesSelectionType.SPHERE,

    var sphericalSeEnabled: Boolean = false,
    var cylinderEnabled: Boolean = false,
    var variantEnabled: Boolean = false,

    var productInfo: ProductInfo? = null,

    var sphericalValues: List<String>? = null,
    var cylinderValues: List<String>? = null,
    var sphereValues: List<String>? = null,
    var variantValues: List<String>? = null
) {

    /**
     * Changes only productInfo and the three selector fields; chosen values, option lists and
     * enabled flags stay as they are.
     */
    fun applyProductInfo(productInfo: ProductInfo, defaultConfig: Boolean) {
        this.productInfo = productInfo
        // Only SPHERICAL_SE shows the selector, starting in SPHERE when defaultConfig is true and
        // in SE otherwise. For example, SPHERICAL_CYLINDRICAL hides the selector, shows the
        // cylinder layout and fixes the mode to SE.
        when (productInfo.lensDimensions) {
            LensDimensions.SPHERICAL -> {
                showSphereSeSelector = false
                showCylinderLayout = false
                sphereSeSelectorType = LensesSelectionType.SPHERE
            }

            LensDimensions.SPHERICAL_CYLINDRICAL -> {
                showSphereSeSelector = false
                showCylinderLayout = true
                sphereSeSelectorType = LensesSelectionType.SE
            }

            LensDimensions.SPHERICAL_SE -> {
                showSphereSeSelector = true
                showCylinderLayout = true
                sphereSeSelectorType = if (defaultConfig) {
                    LensesSelectionType.SPHERE
                } else {
                    LensesSelectionType.SE
                }
            }
        }
    }
    fun isSeSelected(): Boolean {
        return sphereSeSelectorType == LensesSelectionType.SE
    }

}
