package portal

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Date format of the customer portal's order request (order date and surgery date).
 */
object PortalFormats {
    @JvmStatic
    val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
}
