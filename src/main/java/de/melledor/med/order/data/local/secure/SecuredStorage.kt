/*
 * Sets up an EncryptedSharedPreferences file whose master key is an AES-256 GCM key in the Android
 * Keystore. The init block checks the key spec, creates the key if its alias is missing and then
 * opens the file. Reads go straight to prefs. Writes go through encryptAndStoreNow, so the suspend
 * call returns only after the value is on disk.
 */
package de.melledor.med.order.data.local.secure

import android.content.Context
import android.security.keystore.KeyProperties
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.KeyStore
import javax.crypto.KeyGenerator

/**
 * The EncryptedSharedPreferences file "SecuredStorage"; held by [SecuredStorage] as encryptedPrefs.
 */
class EncryptedPreferences(context: Context) {
    val prefs: EncryptedSharedPreferences

    fun getString(key: String): String? = prefs.getString(key, null)

    suspend fun encryptAndStoreNow(key: String, value: String) {
        withContext(Dispatchers.IO) {
            // commit writes synchronously, which is why it runs inside
            // withContext(Dispatchers.IO); its boolean result is not passed back to callers.
            prefs.edit().putString(key, value).commit()
        }
    }

    init {
        val keySpec = MasterKeys.AES256_GCM_SPEC

        // Each require throws IllegalArgumentException from the constructor when
        // MasterKeys.AES256_GCM_SPEC differs, before any key or file is touched.
        require(keySpec.keySize == 256) {
            "invalid key size, want 256 bits got ${keySpec.keySize} bits"
        }

        require(keySpec.blockModes.contentEquals(arrayOf("GCM"))) {
            "invalid block mode, want GCM got ${keySpec.blockModes.contentToString()}"
        }

        require(keySpec.purposes == KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT) {
            "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ${keySpec.purposes}"
        }

        require(keySpec.encryptionPaddings.contentEquals(arrayOf("NoPadding"))) {
            "invalid padding mode, want NoPadding got ${keySpec.encryptionPaddings.contentToString()}"
        }

        // Passes when no user authentication is required, or when an authenticated key stays
        // usable for at least one second.
        require(
            !keySpec.isUserAuthenticationRequired || keySpec.userAuthenticationValidityDurationSeconds >= 1
        ) {
            "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)"
        }

        val keyAlias = keySpec.keystoreAlias
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

        // The key is generated only when the alias is absent; later instances reuse the same
        // Keystore entry.
        if (!keyStore.containsAlias(keyAlias)) {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGenerator.init(keySpec)
            // Generates a key for Android Keystore and returns the reference to the key.
            keyGenerator.generateKey()
        }

        val masterKeyAlias = keySpec.keystoreAlias

        // AES256_SIV encrypts preference names deterministically, so lookups by name still find
        // their entries; values use AES256_GCM.
        this.prefs = EncryptedSharedPreferences.create(
            "SecuredStorage",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        ) as EncryptedSharedPreferences
    }
}
