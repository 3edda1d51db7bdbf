package app.remote.data

import com.google.gson.annotations.SerializedName

/**
 * Maps an old catalogue channel id to its channel site name.
 */
data class ChannelIdPair(
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("channel_site_name") val channelSiteName: String?
)
