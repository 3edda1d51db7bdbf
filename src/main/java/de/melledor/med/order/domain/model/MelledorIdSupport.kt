/*
 * Holds serializable shop settings: site name, base URL, optional application id and client
 * secret, and an availability flag.
 */
package de.melledor.med.order.domain.model

import java.io.Serializable

/**
 * Data-class equality compares all five fields, including both nullable ones.
 */
data class MelledorIdSupport(
    val channelSiteName: String,
    val shopBaseUrl: String,
    val applicationId: String?,
    val clientSecret: String?,
    val productAvailEnabled: Boolean,
) : Serializable
