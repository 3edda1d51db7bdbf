/*
 * Describes a catalog product with its list of name/value attributes. @JvmField exposes each
 * property to Java as a plain public field, not as a getter.
 */
package app.domain.model

import java.util.Date

data class ProductItemModel(
    @JvmField
    val materialNr: String,
    @JvmField
    val ean: String,
    @JvmField
    val name: String,
    @JvmField
    val group: String,
    @JvmField
    val type: String,
    @JvmField
    val lastModified: Date,
    @JvmField
    val status: String,
    @JvmField
    val availability: String?,
    @JvmField
    val attributes: List<Attribute>
) {
    data class Attribute(
        @JvmField
        val name: String,
        @JvmField
        val value: String
    )
}
