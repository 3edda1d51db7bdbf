package listener

import android.widget.CompoundButton
import de.melledor.med.order.ui.widget.CheckBoxGroup

/**
 * Makes a CheckBoxGroup single choice: checking one box unchecks the others, then the group's
 * listener gets the checked id, or -1 once none is checked.
 */
class CheckBoxCheckedChangeListener(private val group: CheckBoxGroup) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            (0 until group.childCount).map { group.getChildAt(it) }
                .filter { it !== buttonView && it is CompoundButton && it.isChecked }
                .forEach { (it as CompoundButton).isChecked = false }
        }
        val checkedId = group.getCheckedCheckBoxId()
        if (isChecked || checkedId == -1) group.checkedChangeListener?.invoke(group, checkedId)
    }
}
