/*
 * Serializable summary of one product item, keyed by its database id, with lens values kept as
 * nullable strings.
 */
package de.melledor.med.mobilescanner.order.wizard

import java.io.Serializable

data class ProductItemInfo(
        val productItemId: Long,
        val cylinder: String?,
        val diopter: String?,
        val spherical: String?,
        val basisType: String?,
        val variant: String?,
        val toricSe: Boolean?,
        val torical: Boolean?
): Serializable
