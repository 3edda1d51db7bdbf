/*
 * Registers a JCA provider named "AndroidKeyStore" whose KeyStore, RSA KeyPairGenerator and AES
 * KeyGenerator share one in-memory map from alias to entry. The generators take the alias from the
 * Android parameter spec given to their initialize call, make the key with the JDK's SunRsaSign or
 * SunJCE provider and store it under that alias, where Store then finds it. install must run
 * before anything asks for this provider by name. Entries last as long as the object, and load and
 * store never read or write a stream.
 */
package de.melledor.med.order

import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Test stand-in for the device's "AndroidKeyStore", which the JVM under Robolectric lacks: keys
 * made through it are ordinary software keys kept in memory for the test process.
 */
object FakeAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "test key store") {
    /**
     * Shared by every Store and generator instance; a second key generated under the same alias
     * replaces the first.
     */
    private val stored = HashMap<String, KeyStore.Entry>()

    /**
     * JCA creates these classes by reflection from the names registered here, which is why they
     * are nested classes with no-argument constructors.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", RsaGenerator::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    fun install() {
        // The check by name keeps a repeated install from adding the provider twice. addProvider
        // appends it last, so it is reached when "AndroidKeyStore" is asked for by name.
        if (Security.getProvider(name) == null) {
            Security.addProvider(this)
        }
    }

    /** Holds the public key of a generated pair, as the keystore's self-signed certificate would. */
    class KeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        /**
         * Returns the public key's encoding rather than a certificate's, and both verify methods
         * accept any key.
         */
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey) {}
        override fun verify(key: PublicKey, sigProvider: String) {}
        override fun toString(): String = "KeyCertificate(${key.algorithm})"
        override fun getPublicKey(): PublicKey = key
    }

    class Store : KeyStoreSpi() {
        /**
         * Unknown aliases give null, and the password is ignored.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = when (val e = stored[alias]) {
            is KeyStore.SecretKeyEntry -> e.secretKey
            is KeyStore.PrivateKeyEntry -> e.privateKey
            else -> null
        }
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? = stored[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? =
            (stored[alias] as? KeyStore.PrivateKeyEntry)?.certificateChain
        /**
         * For an RSA entry this is the single KeyCertificate that RsaGenerator stored.
         */
        override fun engineGetCertificate(alias: String): Certificate? = engineGetCertificateChain(alias)?.first()
        /**
         * The date is the time of the call, not the time the entry was stored.
         */
        override fun engineGetCreationDate(alias: String): Date = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Any key that is not a SecretKey is cast to PrivateKey and kept with the chain
            // exactly as given.
            stored[alias] = if (key is SecretKey) KeyStore.SecretKeyEntry(key) else KeyStore.PrivateKeyEntry(key as PrivateKey, chain)
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            stored.remove(alias)
        }
        /**
         * The aliases are copied to a list, so the enumeration does not follow later changes to
         * the map.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(stored.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = stored.containsKey(alias)
        override fun engineSize(): Int = stored.size
        /**
         * Every stored entry counts as a key entry, and none as a certificate entry.
         */
        override fun engineIsKeyEntry(alias: String): Boolean = stored.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        /**
         * KeyStore refuses use until load has been called, so this no-op lets callers load with
         * null.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class RsaGenerator : KeyPairGeneratorSpi() {
        private var alias = ""
        /**
         * The requested size is ignored, and generated pairs are always 2048 bits.
         */
        override fun initialize(keysize: Int, random: SecureRandom?) {}
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Any spec other than KeyPairGeneratorSpec fails here with a ClassCastException.
            alias = (params as KeyPairGeneratorSpec).keystoreAlias
        }
        override fun generateKeyPair(): KeyPair {
            val pair = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair()
            stored[alias] = KeyStore.PrivateKeyEntry(pair.private, arrayOf(KeyCertificate(pair.public)))
            return pair
        }
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        private var size = 256
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Only KeyGenParameterSpec is accepted, and both the alias and the key size come from
            // it.
            val spec = params as KeyGenParameterSpec
            alias = spec.keystoreAlias
            size = spec.keySize
        }
        /**
         * Called without a spec, this changes only the size, so the alias stays as it was before.
         */
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            size = keysize
        }
        override fun engineGenerateKey(): SecretKey {
            // The JDK's AES generator accepts 128, 192 or 256 bits, and rejects other sizes.
            val key = javax.crypto.KeyGenerator.getInstance("AES", "SunJCE").apply { init(size) }.generateKey()
            stored[alias] = KeyStore.SecretKeyEntry(key)
            return key
        }
    }
}
