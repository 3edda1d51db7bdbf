/*
 * Dispatches a dialog click by kind: 0 saves the current time under "appUpdateDelayedMillis" in
 * the BaseActivity's private preferences named after its package, 1 asks an
 * AttachDocToOrderDelegate's listener for the delegate's required permissions, any other value
 * shows a please-wait toast on a WelcomeActivity. target must match kind, or the cast throws
 * ClassCastException.
 */
package app.order.ui

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.attach_image.AttachDocToOrderDelegate
import de.melledor.med.order.ui.login.WelcomeActivity

class DialogActionHandler(val kind: Int, val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val target = this.target as BaseActivity
                val currentTimeMillis = System.currentTimeMillis()
                // apply() writes asynchronously; the stored value is epoch milliseconds.
                target.getSharedPreferences(target.packageName, Context.MODE_PRIVATE).edit()
                    .putLong("appUpdateDelayedMillis", currentTimeMillis).apply()
            }
            1 -> {
                val target = this.target as AttachDocToOrderDelegate
                val permissions = target.getRequiredPermissions()
                target.listener.requestPermissions(permissions)
            }
            else -> {
                val target = this.target as WelcomeActivity
                val string = target.getString(R.string.please_wait)
                Toast.makeText(target, string, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
