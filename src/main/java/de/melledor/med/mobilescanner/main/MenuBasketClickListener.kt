package de.melledor.med.mobilescanner.main

import android.content.Intent
import android.view.View
import de.melledor.med.order.ui.basket.BasketActivity

/**
 * A program menu basket option click listener.
 *
 */
class MenuBasketClickListener(val activity: MenuActivity, val kind: Int) :
    View.OnClickListener {

    /**
     * Kind 0 treats the basket like any menu option; any other kind opens BasketActivity and then
     * applies the enter transition.
     */
    override fun onClick(v: View) {
        when(kind){
            0 -> activity.onMenuButtonClick(v)
            else -> {
                activity.startActivity(Intent(activity, BasketActivity::class.java))
                activity.applyEnterTransition()
            }
        }
    }
}
