package util

/**
 * Turns a product name into a one-line label: line breaks and runs of whitespace become a single
 * space and the ends are trimmed. A null name gives an empty string.
 */
object NameSanitizer {
    private val whitespace = Regex("\\s+")

    @JvmStatic
    fun sanitize(name: String?): String = name?.replace(whitespace, " ")?.trim().orEmpty()
}
