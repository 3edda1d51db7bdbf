/*
 * Shares one Joda-Time formatter for a dotted day, month, four-digit-year pattern; Joda formatters
 * are immutable, so one static instance can be reused.
 */
package de.melledor.med.order.ui.order_history;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class OrderDateFormats {
    public static final DateTimeFormatter dateFormatter;

    static {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
        dateFormatter = formatter;
    }
}
