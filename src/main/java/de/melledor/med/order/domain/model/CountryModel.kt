package de.melledor.med.order.domain.model

import java.io.Serializable

/**
 * If melledorIdData is non-null, its type must be Serializable, or serializing this object throws.
 */
data class CountryModel(
    val countryName: String,
    val melledorIdData: MelledorIdSupport?
) : Serializable
