// Stand-in for the date-picker library the order wizard uses (t3.DatePickerDialogFragment), on the
// platform DatePickerDialog: only the members the wizard calls.
package t3

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Date picker dialog of the surgery-date field (in place of the vendored fourmob datetimepicker):
 * opens on [calendar]'s date and reports the picked day to [onDateSetListener].
 */
class DatePickerDialogFragment : DialogFragment() {
    var onDateSetListener: OnDateSetListener? = null
    val calendar: Calendar = Calendar.getInstance()
    var vibrate: Boolean = false
    var closeOnSingleTapDay: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        DatePickerDialog(
            requireContext(),
            { _, year, month, day -> onDateSetListener?.onDateSet(year, month, day) },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

    /** month is zero-based, as in [Calendar]. */
    fun interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }
}
