/*
 * A click handler bound to a fixed position. Kind 0 reports the value at that position to a
 * ValueSelectionFragment listener and moves its selection. Any other kind closes a
 * TextInputFragment and passes the position with the typed text to its input listener.
 */
package de.melledor.med.mobilescanner.order.wizard.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import textinput.TextInputFragment

class SelectionClickListener(val position: Int, val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind){
            0 -> (target as ValueSelectionFragment.ValueAdapter).let { a ->
                a.fragment.listener?.onValueSelected(a.fragment.mType, a.values[position])
                // The previously selected row is rebound before selectedIndex moves to the new
                // position. The newly chosen row is not notified here.
                a.adapter.notifyItemChanged(a.fragment.selectedIndex)
                a.fragment.selectedIndex = position
                a.fragment.dismiss()
            }
            else -> (target as TextInputFragment).let { f ->
                val imm = f.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(f.inputField.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                f.requireActivity().onBackPressed()
                f.inputListener.onInputConfirmed(position, f.inputField.text.toString())
            }
        }
    }
}
