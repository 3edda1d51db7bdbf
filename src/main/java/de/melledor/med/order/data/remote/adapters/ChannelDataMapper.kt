package de.melledor.med.order.data.remote.adapters

import android.content.Context
import java.util.Locale

/**
 * Maps channel and country data of the order backend's country list and the customer's channel to
 * what the app and the commerce API use.
 */
object ChannelDataMapper {

    enum class MelledorIdState { Enabled, Disabled }

    /** Melledor ID sign-in state of a country; only "enabled" (any case) enables it. */
    @JvmStatic
    fun toMelledorIdState(state: String?): MelledorIdState =
        if (state.equals("enabled", ignoreCase = true)) MelledorIdState.Enabled else MelledorIdState.Disabled

    /** Display name of a Melledor ID country, in the app's language; the id itself when unknown. */
    @JvmStatic
    fun melledorIdCountryName(context: Context, id: String): String = countryName(context, id, id)

    /** Display name of a country code in the app's language, else the given name. */
    @JvmStatic
    fun countryName(context: Context, countryCode: String, name: String): String {
        val locale: Locale = context.resources.configuration.locales[0]
        val displayName = Locale("", countryCode).getDisplayCountry(locale)
        return if (displayName.isNullOrBlank() || displayName.equals(countryCode, ignoreCase = true)) name else displayName
    }

    /** Channel sent to the commerce API for product details; the stored channel site name. */
    @JvmStatic
    fun toRemoteChannel(channelName: String): String = channelName

    /** Channel site name sent to the commerce API for product availability. */
    @JvmStatic
    fun toChannelSiteName(channelName: String): String = channelName
}
