package de.melledor.med.order.data.local.secure

import android.content.Context
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

/**
 * The app's secure storage: RSA-encrypted values in [state] and the encrypted preferences in
 * [encryptedPrefs].
 */
class SecuredStorage(val context: Context) {

    /**
     * Uses the shared encrypted storage; the value is written to disk before this suspend call
     * returns.
     */
    suspend fun storeAccessToken(token: String) = encryptedPrefs.encryptAndStoreNow("access_token_melledor", token)

    suspend fun storeRefreshToken(token: String) = encryptedPrefs.encryptAndStoreNow("refresh_token_melledor", token)

    suspend fun storeClientSecret(token: String) = encryptedPrefs.encryptAndStoreNow("client_secret", token)

    val state: SecurePreferences = SecurePreferences().also { preferences ->
        preferences.context = context
        // The file is named after the app package.
        preferences.preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // A key store that cannot be loaded is left as it is
        try {
            // The key store is assigned before load(), so it stays set even when load() throws.
            KeyStore.getInstance("AndroidKeyStore").also { preferences.keyStore = it }.load(null)
        } catch (e: KeyStoreException) {
        } catch (e: NoSuchAlgorithmException) {
        } catch (e: IOException) {
        } catch (e: CertificateException) {
        }
    }

    val encryptedPrefs: EncryptedPreferences = EncryptedPreferences(context)

    fun getShopUrl(): String? = encryptedPrefs.getString("shop_url")

    /**
     * Removes every value of the encrypted preferences (tokens, client secret, shop URL, portal
     * token); commit writes before returning.
     */
    fun clear() {
        encryptedPrefs.prefs.edit().clear().commit()
    }
}
