/*
 * Orders strings by the float they spell, taking a comma as the decimal separator, so "2,5" sorts
 * before "10". A string that fails to parse, null included, is reported and counted as 0.
 */
package de.melledor.med.mobilescanner.order.wizard;

import java.util.Comparator;

import reporting.ErrorReporter;

public final class FloatStringComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Non-String arguments throw ClassCastException here, outside the try.
        String first = (String) obj;
        float secondValue = 0.0F;
        float firstValue;
        try {
            firstValue = Float.parseFloat(first.replace(',', '.'));
        } catch (Exception e) {
            ErrorReporter.report(new RuntimeException(e));
            firstValue = 0.0F;
        }
        String second = (String) obj2;
        try {
            secondValue = Float.parseFloat(second.replace(',', '.'));
        } catch (Exception e) {
            ErrorReporter.report(new RuntimeException(e));
        }
        return Float.compare(firstValue, secondValue);
    }
}
