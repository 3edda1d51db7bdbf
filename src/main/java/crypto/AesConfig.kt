package crypto

/**
 * Cipher settings for decrypting the access QR code: the cipher transformation and the key.
 */
class AesConfig {
    var transformation: String = ""
    var key: String = ""
}
