package de.melledor.med.mobilescanner.utils

import java.security.MessageDigest

/**
 * Content hash of a serialized order, kept to tell whether the order changed since the last send.
 */
object OrderHash {
    @JvmStatic
    fun hash(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
