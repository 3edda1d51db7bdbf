package app.holder

import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.annotation.ArrayRes
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.widget.CheckBoxGroup

/**
 * Fills the two boxes of a [CheckBoxGroup] (R.id.left, R.id.right) from a two-entry string array and
 * maps the checked box back to its array text.
 */
object ArrayAdapterHelper {

    /** Sets the box's label to its array entry: the first for R.id.left, the second for R.id.right. */
    @JvmStatic
    fun applyArrayText(checkBox: CheckBox, @ArrayRes arrayRes: Int) {
        val entries = checkBox.resources.getStringArray(arrayRes)
        val index = if (checkBox.id == R.id.right) 1 else 0
        if (index < entries.size) checkBox.text = entries[index]
    }

    /** Checks the box whose array entry equals [text]; null or an unknown text unchecks both. */
    @JvmStatic
    fun checkByText(group: CheckBoxGroup, @ArrayRes arrayRes: Int, text: String?) {
        val entries = group.resources.getStringArray(arrayRes)
        when (text) {
            null -> group.checkById(-1)
            entries.getOrNull(0) -> group.checkById(R.id.left)
            entries.getOrNull(1) -> group.checkById(R.id.right)
            else -> group.checkById(-1)
        }
    }

    /** The array text of the checked box, or null when none is checked. */
    @JvmStatic
    fun checkedArrayText(group: CheckBoxGroup, @ArrayRes arrayRes: Int): String? {
        val entries = group.resources.getStringArray(arrayRes)
        return when (group.getCheckedCheckBoxId()) {
            R.id.left -> entries.getOrNull(0)
            R.id.right -> entries.getOrNull(1)
            else -> null
        }
    }

    /** Labels both boxes from the array and checks the one matching [text]. */
    @JvmStatic
    fun setupSpinner(group: CheckBoxGroup, @ArrayRes arrayRes: Int, text: String?) {
        group.findViewById<CompoundButton>(R.id.left)?.let { if (it is CheckBox) applyArrayText(it, arrayRes) }
        group.findViewById<CompoundButton>(R.id.right)?.let { if (it is CheckBox) applyArrayText(it, arrayRes) }
        checkByText(group, arrayRes, text)
    }
}
