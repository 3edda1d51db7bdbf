package app.domain.model

import java.util.Date

/**
 * lastModified is a mutable Date, and copy() shares the same instance.
 */
data class ProductItemModel(
    val materialNr: String,
    val ean: String,
    val name: String,
    val group: String,
    val type: String,
    val lastModified: Date,
    val status: String,
    val availability: String?,
    val attributes: List<Attribute>
) {
    data class Attribute(
        val name: String,
        val value: String
    )
}
