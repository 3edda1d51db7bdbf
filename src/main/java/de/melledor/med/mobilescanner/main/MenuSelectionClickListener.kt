package de.melledor.med.mobilescanner.main

import android.view.View

class MenuSelectionClickListener(val activity: MenuActivity, val kind: Int) :
    View.OnClickListener {

    /**
     * Both kinds forward the click to onMenuButtonClick, so kind has no effect here.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.onMenuButtonClick(v)
            else -> activity.onMenuButtonClick(v)
        }
    }
}
