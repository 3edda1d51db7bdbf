/*
 * Describes a fixed version of 1.8.22, packed into one int so that versions compare and hash by a
 * single number. CURRENT is the shared instance.
 */
package primitives

class KotlinVersion : Comparable<KotlinVersion> {
    val versionCode: Int

    /**
     * The components are fixed constants and there is no constructor argument, so every instance
     * holds the same version.
     */
    val major: Int = 1

    val minor: Int = 8

    val patch: Int = 22

    init {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Packs the components into one int so versions compare by a single number
        versionCode = (major shl 16) + (minor shl 8) + patch
    }

    /**
     * For 1.8.22, versionCode = 65536 + 2048 + 22 = 67606. Each code fits in 24 bits, so the
     * difference cannot overflow.
     */
    override operator fun compareTo(other: KotlinVersion): Int {
        return versionCode - other.versionCode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = other as? KotlinVersion ?: return false
        return versionCode == otherVersion.versionCode
    }

    override fun hashCode(): Int = versionCode

    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        @JvmField
        val CURRENT: KotlinVersion = KotlinVersion()
    }
}
