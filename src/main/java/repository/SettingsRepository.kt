/*
 * Contract for user settings: syncing and fetching them, loading languages, saving the login token
 * with channel and availability flag, and refreshing the recipient group alone or together with
 * user settings. Only syncSettings returns a result.
 */
package repository

import app.account.MelledorTokenData
import domain.RepositoryResult

interface SettingsRepository {
    suspend fun syncSettings(): RepositoryResult

    suspend fun fetchSettings()

    suspend fun getLanguages()

    suspend fun save(
        token: MelledorTokenData,
        channelSiteName: String,
        productAvailEnabled: Boolean,
        accessToken: String
    )

    suspend fun updateRecipientGroup()

    suspend fun updateUserSettingsAndRecipientGroupForMelledor(
        melledorTokenData: MelledorTokenData,
        userEmail: String,
        isAttachedDocuments: Boolean,
        domainName: String,
    )

    suspend fun updateUserSettingsAndRecipientGroup()
}
