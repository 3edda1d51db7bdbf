/*
 * Orders numeric strings by float value, so "-1.5" sorts before "0.25"; non-numeric strings throw.
 */
package de.melledor.med.mobilescanner.order.wizard

import java.util.Comparator

class NumericStringComparator<T>: Comparator<String> {
    override fun compare(left: String, right: String) = compareValues(left.toFloat(), right.toFloat())
}
