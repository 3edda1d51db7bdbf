package formatting

import java.util.Locale

/** Formats lens values for display with two decimals and a sign, e.g. "+1.50", "-0.75", "0.00". */
object OrderTextFormatter {
    @JvmStatic
    fun format(value: Float?): String =
        value?.let {
            val text = String.format(Locale.US, "%.2f", it)
            if (it > 0) "+$text" else text
        } ?: ""

    /** A text that is no number is returned as it is; null gives "". */
    @JvmStatic
    fun format(value: String?): String =
        if (value.isNullOrEmpty()) "" else value.replace(',', '.').toFloatOrNull()?.let { format(it) } ?: value
}
