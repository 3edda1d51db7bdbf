package de.melledor.med.mobilescanner.order.wizard

import com.google.android.play.core.assetpacks.v0_2
import java.util.Comparator

class NumericStringComparator<T>: Comparator<String> {
    /**
     * Both strings must parse as floats, else NumberFormatException is thrown.
     */
    override fun compare(left: String, right: String) = v0_2.C(left.toFloat(), right.toFloat())
}
