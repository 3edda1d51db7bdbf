package de.melledor.med.mobilescanner.main

import android.view.View

/**
 * A program menu options click listener.
 *
 */
class MenuOptionClickListener(val activity: MenuActivity, val kind: Int) :
    View.OnClickListener {

    /**
     * Every kind, including 0, forwards the click to the activity's onMenuButtonClick.
     */
    override fun onClick(v: View) {
        when(kind){
            0 -> activity.onMenuButtonClick(v)
            else -> activity.onMenuButtonClick(v)
        }
    }
}
