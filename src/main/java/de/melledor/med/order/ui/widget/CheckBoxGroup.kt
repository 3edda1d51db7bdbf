/*
 * Lays out compound-button children in a LinearLayout, lets callers check one by id and reports
 * which is checked. The children are collected in onFinishInflate, so until then checkById does
 * nothing and getCheckedCheckBoxId returns -1.
 */
package de.melledor.med.order.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout
import listener.CheckBoxCheckedChangeListener

class CheckBoxGroup constructor(context: Context, attrs: AttributeSet) :
  LinearLayout(
    context,
    attrs
  ) {
  internal var checkedChangeListener: ((CheckBoxGroup, Int) -> Unit)? =
    null
  private val checkBoxes = mutableListOf<CompoundButton>()

  private val checkListener = CheckBoxCheckedChangeListener(this)


  /**
   * check a check box by its id
   *
   * @param id the id to check
   */
  fun checkById(id: Int) {
    // -1 is the same "none" value getCheckedCheckBoxId returns, and here it unchecks every box;
    // any other id only checks matching boxes and leaves the rest unchanged.
    if (id == -1) {
      checkBoxes.forEach { it.isChecked = false }
    } else {
      checkBoxes.forEach {
        if (it.id == id) it.isChecked = true
      }
    }
  }

  fun setOnCheckedChangeListener(listener: (CheckBoxGroup, Int) -> Unit) {
    checkedChangeListener = listener
  }

  /**
   * @return the id of the current checked checkbox view
   */
  fun getCheckedCheckBoxId(): Int {
    checkBoxes.forEach {
      // Scans in child order, so if several are checked the first one's id wins.
      if (it.isChecked) return@getCheckedCheckBoxId it.id
    }
    return -1

  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    (0 until childCount).forEach {
      val child = getChildAt(it)
      // Any child that is not a CompoundButton makes inflation fail, so the group cannot hold
      // other views.
      if (child is CompoundButton) {
        child.setOnCheckedChangeListener(checkListener)
        checkBoxes.add(child)
      } else throw IllegalStateException(
        "all child views should be extended from: ${CompoundButton::class.java.simpleName}"
      )
    }
  }

}
