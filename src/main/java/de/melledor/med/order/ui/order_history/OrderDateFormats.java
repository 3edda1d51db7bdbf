package de.melledor.med.order.ui.order_history;

import ge.a_2;

public final class OrderDateFormats {
    public static final a_2 dateFormatter;

    static {
        // The pattern yields two-digit day and month and a four-digit year, separated by dots.
        a_2 formatter = org.joda.time.format.a_2.a("dd.MM.yyyy");
        dateFormatter = formatter;
    }
}
