/*
 * Synchronises settings from the order backend into local storage: customer and address records,
 * the recipient group, legal-info HTML, portal credentials in encrypted preferences, and country
 * settings. syncSettings picks a path from the cached customer's data source. It first runs a
 * one-time channel-name migration of the catalog, then either refreshes country settings and the
 * recipient group, or loads the full user settings. Every path ends in updateRecipientGroup. That
 * method updates the customer, copies the customer flag into MeditecApplication.customerFlag, and
 * refreshes the privacy policy and legal notice. Shared state lives in the local sources, the
 * app-wide customer flag and SharedPreferences, so writes from one path are what later calls read.
 */
package de.melledor.med.order.data

import app.account.MelledorTokenData

import android.content.Context
import android.text.TextUtils

import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage.PrefixedFlag

import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.CustomerLocalSource
import de.melledor.med.order.data.local.db_entities.Backend
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.EntityKind.EntityKindDefault
import de.melledor.med.order.data.local.db_entities.EntityKind.EntitySubKind
import de.melledor.med.order.data.local.db_entities.MenuOption
import de.melledor.med.order.data.local.db_entities.ProductStatus
import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.data.local.secure.SecuredStorage
import de.melledor.med.order.data.remote.data_sync.ApiErrorMapper

import network.OrderBackendApi
import repository.CountryResult
import repository.LoginRepository
import domain.RepositoryResult
import repository.SettingsRepository

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.remote.data.LegalInfoData
import app.remote.data.RecipientGroup2

import reporting.ErrorReporter

import retrofit2.HttpException


/**
 * Holds no mutable state of its own; every result is written through the injected local sources,
 * secure storage or shared preferences.
 */
class SettingsRepositoryImpl(
    private val context: Context,
    private val orderBackendApi: OrderBackendApi,
    private val customerRepository: CustomerRepositoryImpl,
    private val addressLocalSource: AddressLocalSource,
    private val securePreferences: SecuredStorage,
    private val customerLocalSource: CustomerLocalSource,
    private val loginRepository: LoginRepository,
) : SettingsRepository {

    private val tag = SettingsRepositoryImpl::class.java.simpleName

    override suspend fun syncSettings(): RepositoryResult {
        val entityKind = customerRepository.getCachedCustomerModel().dataSource
        // Runs before the try blocks, so a failure in the migration is not mapped by
        // ApiErrorMapper and propagates to the caller.
        loadChannelIdMapAndMigrateCatalogIfNeeded()
        return when (entityKind) {
            EntityKindDefault -> {
                try {
                    updateMelledorCountrySettings()
                    updateRecipientGroup()
                    RepositoryResult.Success
                } catch (e: Exception) {
                    // Cancellation is rethrown so coroutine cancellation is not turned into an
                    // error result; any other exception becomes a mapped result labelled with the
                    // operation name.
                    if (e is CancellationException) throw e
                    ApiErrorMapper.mapThrowable(entityKind, e, "syncRecipientGroups")
                }
            }

            is EntitySubKind -> {
                try {
                    updateUserSettingsAndRecipientGroup()
                    RepositoryResult.Success
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    ApiErrorMapper.mapThrowable(entityKind, e, "syncSettings")
                }
            }
        }
    }

    /**
     * Runs the settings sync; used where the legal info must be loaded before it can be shown.
     */
    override suspend fun fetchSettings() {
        // The returned result is dropped, so a failure mapped inside syncSettings does not reach
        // the caller; only exceptions that syncSettings lets through, such as cancellation or
        // migration errors, propagate.
        syncSettings()
    }

    /**
     * Loads the settings of a user who just logged in with a QR code: the customer, address,
     * recipient group (languages, hotline, legal info) and portal credentials from the order
     * backend. Failures propagate to the login screen, which shows them as a login error.
     */
    override suspend fun getLanguages() {
        updateUserSettingsAndRecipientGroup()
    }

    /**
     * Stores a Melledor-ID login: customer and address from the token's organisation, the
     * recipient group of the user's e-mail, and the country's product-availability setting. The
     * tokens themselves are already stored by LoginRepositoryImpl.loginWithMelledorId.
     */
    override suspend fun save(
        token: MelledorTokenData,
        channelSiteName: String,
        productAvailEnabled: Boolean,
        accessToken: String
    ) {
        // The token's e-mail is used for the recipient-group lookup, and the current app-wide
        // customer flag is passed as the attached-documents value.
        updateUserSettingsAndRecipientGroupForMelledor(
            token,
            token.base.email,
            MeditecApplication.customerFlag,
            channelSiteName
        )
        // Runs only after the customer record has been created or updated by the call above.
        customerLocalSource.updateCustomerWith(productAvailEnabled)
    }

    override suspend fun updateRecipientGroup(){
        // The recipient group is looked up by the customer's channel name, unlike the Melledor-ID
        // path, which looks it up by e-mail.
        val recipientGroup = orderBackendApi.fetchRecipientGroup(customerRepository.getChannelName())
        updateRecipientGroup(recipientGroup)
    }

    override suspend fun updateUserSettingsAndRecipientGroupForMelledor(
        melledorTokenData: MelledorTokenData,
        userEmail: String,
        isAttachedDocuments: Boolean,
        domainName: String,
    ) {
        try {
            // The fetch comes first, so an HTTP failure stops the method before any address or
            // customer is written.
            val recipientGroup = orderBackendApi.fetchRecipientGroup(userEmail)
            val address = AddressLocalSource.saveAddressValues(
                melledorTokenData.organization.organisationId.toString(),
                melledorTokenData.organization.name,
                null,
                "${melledorTokenData.organization.houseNumber} ${melledorTokenData.organization.street}",
                melledorTokenData.organization.city,
                melledorTokenData.organization.zip,
                melledorTokenData.organization.federalState,
            )
            customerLocalSource.createOrUpdateCustomer(
                Customer.LoginType.MELLEDOR_ID,
                domainName, userEmail,
                domainName,
                "", address,
                listOf(melledorTokenData.base.email),
                Backend.CUSTOMER_PORTAL,
                MenuOption.ORDER_AND_PREMIUM,
                isAttachedDocuments
            )
            updateRecipientGroup(recipientGroup)

        } catch (exception: HttpException) {

            // Reports the status code and the raw response message, falling back to an empty
            // message, then rethrows the original HttpException so callers still see the HTTP
            // error type.
            val message = "failed to load recipient group(${exception.code()}): ${exception
                .response()?.raw()?.message ?: ""}"
            val throwable =
                RuntimeException("Fail to login with Melledor ID", IllegalStateException(message, exception))
            ErrorReporter.report(throwable)
            throw exception

        } catch (cancellationException: CancellationException) {
            // Must be caught before Throwable, because CancellationException is itself a
            // Throwable; cancellation is rethrown without being reported.
            throw cancellationException
        }

        catch (tr: Throwable){
            val newException = RuntimeException(
                "Fail to login with Melledor ID",
                IllegalStateException("failed to login with melledor id: ", tr)
            )
            ErrorReporter.report(newException)
            // Any other failure is reported wrapped in a login error and then rethrown unchanged.
            throw tr
        }
    }

    override suspend fun updateUserSettingsAndRecipientGroup(){
        // One backend call supplies the customer, address, portal credentials and recipient group
        // together.
        val userSettings = orderBackendApi.fetchUserSettings()
        val addressSettings = userSettings.customer.address
        val portalCredentials = userSettings.portalCredentials
        val recipientGroup = userSettings.recipientGroup
        // Street comes before house number here, while the Melledor-ID path writes house number
        // first.
        val address = AddressLocalSource.saveAddressValues(
            null,
            addressSettings.group,
            null,
            "${addressSettings.street} ${addressSettings.houseNumber}",
            addressSettings.city,
            addressSettings.zip,
            addressSettings.country,
        )
        customerLocalSource.createOrUpdateCustomer(
            Customer.LoginType.ORDER_BACKEND,
            channelSiteName = (portalCredentials?.username ?: recipientGroup.name).orEmpty(),
            customerNumber = userSettings.customer.customerNumber,
            deviceNumber = userSettings.customer.deviceNumber,
            storageLocation = userSettings.customer.storageLocation ?: "",
            address = address,
            recipientList = userSettings.customer.recipients,
            appMode = Backend.values()[userSettings.appMode],
            menuOption = MenuOption.values()[userSettings.menuOption],
            productAvailEnabled = false,
        )
        updateRecipientGroup(recipientGroup)
        // Missing credentials are stored as empty strings and still overwrite earlier values.
        storePortalCredential(
            portalCredentials?.url ?: "",
            portalCredentials?.login ?: "",
            portalCredentials?.password ?: ""
        )
    }

    /**
     * Writes all three credentials encrypted, then clears the stored portal token with a
     * synchronous commit. If any value is empty it reports the event; the password appears in the
     * report only when empty, otherwise as "***".
     */
    private fun storePortalCredential(
        url: String,
        login: String,
        password: String
    ) {
        securePreferences.state.run {
            putEncrypted("key_server_portal", url)
            putEncrypted("key_login_portal", login)
            putEncrypted("key_password_portal", password)
        }
        // A stored portal token is no longer valid for the new credentials
        securePreferences.encryptedPrefs.prefs
            .edit()
            .putString("key_token_portal", "")
            .commit()
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            ErrorReporter.report(
                throwable = IllegalArgumentException("Some customer portal credential missing"),
                extras = mapOf(
                    "url" to url,
                    "login" to login,
                    "password" to (if (TextUtils.isEmpty(password)) password else "***")
                )
            )
        }
    }

    suspend fun doUpdateLegalInfoData(
        storage: PrefixedFlag,
        data: LegalInfoData?,
        recipientGroupId: Long,
    ) {
        // A null entry leaves the stored legal info untouched.
        data ?: return
        val prefs = storage.prefs
        val prefix = storage.prefix

        // Stored values default to "" for the version and -1 for the group. An unset group id
        // therefore always counts as changed. Example: stored version "3" and group 7, incoming
        // version "3" and group 8, gives only recipientGroupChanged, which is enough to refetch.
        val versionChanged =
            !(data.version.let { it == null && prefs.getString("${prefix}version", "") == null
                || it != null && it == prefs.getString("${prefix}version", "") })
        val recipientGroupChanged = recipientGroupId != prefs.getLong("${prefix}recipient_group", -1L)
        // An empty URL, or no change in version or group, skips the download.
        if (TextUtils.isEmpty(data.url) || !(versionChanged || recipientGroupChanged)) return

        try {
            val url = if (data.url.startsWith("http")) data.url else "https://${data.url}"
            val html = orderBackendApi.fetchLegalInfo(
                url = url
            ).let { withContext(Dispatchers.IO) { it.string() } }
            prefs.edit().putString("${prefix}content", html).apply()
            prefs.edit().putString("${prefix}content_url", data.url).apply()
            // A new text resets acceptance, so the user has to accept again. Version and group are
            // committed last, so a failure before that point leaves the old markers and the next
            // sync retries.
            storage.setAccepted(false)
            prefs.edit().putString("${prefix}version", data.version).commit()
            prefs.edit().putLong("${prefix}recipient_group", recipientGroupId).commit()
        } catch (e: Throwable) {
            // Errors are printed and swallowed, so one failing document does not stop the other or
            // the rest of the sync.
            e.printStackTrace()
        }
    }

    /**
     * Renames catalog entries from channel ids to channel site names. Only map entries whose id
     * exists among the stored versions and whose site name is not blank are used, deduplicated,
     * and applied to both Version and ProductStatus on the IO dispatcher.
     */
    suspend fun loadChannelIdMapAndMigrateCatalog() {
        orderBackendApi.fetchChannelIdMap()
            .let { channelIdMap ->
                withContext(Dispatchers.IO) {
                    val versionEntityStatusTags = Version.getAllChannelIds()
                    channelIdMap.filter { versionEntityStatusTags.contains(it.channelId) }.filter { it.channelSiteName.isNullOrBlank().not() }
                        .distinct()
                        .forEach { channelIdPair ->
                            Version.updateStatusChannel(channelIdPair.channelId, channelIdPair.channelSiteName)
                            ProductStatus.updateStatusChannel(channelIdPair.channelId, channelIdPair.channelSiteName)
                        }
                }
            }
    }

    suspend fun loadChannelIdMapAndMigrateCatalogIfNeeded() {
        val preferences =
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // The flag defaults to true, so the check runs until the flag is cleared once.
        if (preferences.getBoolean(PREF_SHOULD_MIGRATE_CHANNEL_ID_TO_CHANNEL_SITE_NAME, true).not())
            return
        val allVersions = withContext(Dispatchers.IO) { Version.all() ?: emptyList() }
        // Migrate only while no version carries a real channel site name yet
        val catalogIsEmpty =
            allVersions.all { it.getChannelSiteName().isNullOrBlank() || it.getChannelSiteName() == "default_channel" }
        if (!catalogIsEmpty) {
            preferences.edit().putBoolean(PREF_SHOULD_MIGRATE_CHANNEL_ID_TO_CHANNEL_SITE_NAME, false)
                .apply()
            return
        }
        loadChannelIdMapAndMigrateCatalog()
        // Cleared only after the migration succeeds; if it throws, the flag stays true and the
        // next sync retries.
        preferences.edit().putBoolean(PREF_SHOULD_MIGRATE_CHANNEL_ID_TO_CHANNEL_SITE_NAME, false)
            .apply()
    }

    suspend fun updateLegalInfoData(
        privacyPolicyInfo: LegalInfoData?,
        legalNoticeInfo: LegalInfoData?,
        recipientGroupId: Long,
    ) {
        // Privacy policy and legal notice each have their own prefixed store, so each is checked
        // and updated independently against the same group id.
        val legalInfoStorage = LegalInfoStorage(context)
        doUpdateLegalInfoData(
            legalInfoStorage.policyStore,
            privacyPolicyInfo,
            recipientGroupId
        )
        doUpdateLegalInfoData(
            legalInfoStorage.noticeStore,
            legalNoticeInfo,
            recipientGroupId
        )
    }

    suspend fun updateRecipientGroup(recipientGroup: RecipientGroup2) {
        customerLocalSource.updateCustomerWith(
            recipientGroup,
            recipientGroup.customerAddress,
            recipientGroup.customerFlag
        )
        // This app-wide value is what save passes on as the attached-documents setting.
        MeditecApplication.customerFlag = recipientGroup.customerFlag

        updateLegalInfoData(
            recipientGroup.privacyPolicy,
            recipientGroup.legalNotice,
            recipientGroup.id
        )
    }

    suspend fun updateMelledorCountrySettings() {
        fun storeShopBaseUrl(url: String) {
            // Committed synchronously so the shop URL is on disk before the method continues.
            val encryptedPrefs = securePreferences.encryptedPrefs.prefs
            encryptedPrefs.edit().putString("shop_url", url).commit()
        }

        val channelName = customerRepository.getChannelName()

        when (val result = loginRepository.loadCountries()) {
            is CountryResult.Success -> {
                // The country is matched by its channel site name against the channel name. With no match,
                // product availability is set to false and no secret is stored.
                val country = result.data.find { country ->
                    country.melledorIdData?.channelSiteName == channelName
                }
                country?.melledorIdData?.shopBaseUrl?.let { storeShopBaseUrl(it) }
                customerLocalSource.updateCustomerWith(
                    country?.melledorIdData
                        ?.productAvailEnabled ?: false
                )
                // A null or blank secret is reported and not stored, so any previously stored
                // client secret stays in place.
                country?.melledorIdData?.clientSecret.let { newClientSecret ->
                    if (newClientSecret.isNullOrBlank()) {
                        RuntimeException("New client secret is empty or null").also {
                            ErrorReporter.report(
                                it, extras = mapOf(
                                    "country" to country?.toString(),
                                    "melledorIdData" to country?.melledorIdData?.toString(),
                                    "clientSecret" to newClientSecret
                                )
                            )
                        }
                        return@let
                    }
                    securePreferences.storeClientSecret(newClientSecret)
                }

            }

            is CountryResult.Failure -> {
                // A failed country load is only reported, not thrown, so syncSettings still goes
                // on to the recipient group and can return Success.
                RuntimeException("Fail to get country list", result.exception).also {
                    ErrorReporter.report(it)
                }
            }

        }
    }

    companion object {
        /**
         * Key in the SharedPreferences file named after the package; it guards the one-time
         * migration in loadChannelIdMapAndMigrateCatalogIfNeeded.
         */
        const val PREF_SHOULD_MIGRATE_CHANNEL_ID_TO_CHANNEL_SITE_NAME =
            "should_migrate_channelId_to_channelSiteName"

    }

}
