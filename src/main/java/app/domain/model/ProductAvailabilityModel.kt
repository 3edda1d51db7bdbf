/*
 * Result of an availability check; times are in milliseconds and the cut-off time may be absent.
 */
package app.domain.model

data class ProductAvailabilityModel(
    val checkedTimeMillis: Long,
    val deliveryTimeMillis: Long,
    val cutOffTimeMillis: Long?,
    val inStock: Boolean
)
