/*
 * Read-only data for one product summary; every text field may be null.
 */
package de.melledor.med.order.ui.wizard.view_model

data class ProductSummaryModel(
    val name: String?,
    val ean: String?,
    val serial: String?,
    val diopter: String?,
    val spherical: String?,
    val cylinder: String?,
    val isLensType: Boolean
)
