/*
 * Deferred actions packaged as one Runnable: the constructor stores an action code and an untyped
 * target, and run() picks a branch by code and casts the target to the type that branch needs.
 * Codes 0 to 10 and 12 to 14 have their own branches, and every other code, 11 included, runs the
 * target as a WizardTask. The caller must pair each code with a target of the matching type, or
 * the cast throws ClassCastException when the action runs. Branches reach into their target's
 * fields directly and keep no state of their own.
 */
package androidx.activity

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.room.RoomDatabase
import coil.target.ImageViewTarget
import de.melledor.med.mobilescanner.login.LoginActivity
import de.melledor.med.order.ui.wizard.ui.WizardTask
import gallery.ImageCycler
import gallery.ImageLoadListener
import gallery.ImageResources
import imagerequest.LoadRequest
import java.util.concurrent.Executor
import support.VisibilityToggle

// Runs one of several deferred actions, chosen by [a], on the target object [b].
class e_2(@JvmField val a: Int, @JvmField val b: Any?) : Runnable {
    override fun run() {
        // Each branch casts b to its own type, so the code alone decides how the target is
        // treated.
        when (a) {
            0 -> (b as ComponentActivity).invalidateOptionsMenu()
            1 -> o_2.a(b as o_2)
            2 -> (b as Toolbar).p()
            3 -> (b as VisibilityToggle).update(false)
            4 -> (b as androidx.emoji2.text.l_2.b_2).c()
            // The saved state is handed to the controller and the fragment's field is cleared, so
            // a second run would pass null.
            5 -> {
                val fragment = b as Fragment
                val controller = fragment.j0
                val savedState = fragment.d
                controller.f.b(savedState)
                fragment.d = null
            }
            6 -> {
                val tracker = b as androidx.room.g_2
                // Clearing g and calling i.d() under the lock on m keeps both steps together for
                // other code that locks the same object.
                synchronized(tracker.m) {
                    tracker.g = false
                    tracker.i.d()
                }
            }
            7 -> {
                b as androidx.room.k_2
                val items = emptyList<Any>()
                throw NullPointerException()
            }
            8 -> {
                b as androidx.room.m_2
                throw NullPointerException()
            }
            9 -> {
                val liveData = b as androidx.room.q_2
                // The && evaluates compareAndSet first, so q becomes true even when c is 0 and
                // nothing is scheduled; later runs then skip until q is reset to false.
                val hasObservers = liveData.c > 0
                if (liveData.q.compareAndSet(false, true) && hasObservers) {
                    val inTransaction = liveData.n
                    val database: RoomDatabase = liveData.l
                    // When n is true the task goes to database.c, otherwise to database.b.
                    val executor: Executor = if (inTransaction) database.c else database.b
                    executor.execute(liveData.t)
                }
            }
            10 -> androidx.work.impl.background.systemalarm.c_2.b(b as androidx.work.impl.background.systemalarm.c_2)
            12 -> {
                val activity = b as LoginActivity
                // The !! throws NullPointerException if the progress view has not been set.
                val view = activity.progressView!!
                view.visibility = View.VISIBLE
            }
            13 -> {
                val cycler = b as ImageCycler
                val imageView = cycler.mImageView
                // The cycler's index must lie inside the drawables array, or this lookup throws.
                val drawableRes = ImageResources.drawables[cycler.index]
                val context = imageView.context
                val imageLoader = coil.a_2.a(context)
                val data: Int = drawableRes
                val requestContext = imageView.context
                val builder = LoadRequest.Builder(requestContext)
                builder.data = data
                builder.target = ImageViewTarget(imageView)
                // The resolved lifecycle, size resolver and scale are cleared after each change to
                // target or size resolver, so the request is built without stale resolved values.
                builder.resolvedLifecycle = null
                builder.resolvedSizeResolver = null
                builder.resolvedScale = null
                val sizeView = cycler.mImageView
                builder.sizeResolver = coil.size.e_2(sizeView, true)
                builder.resolvedLifecycle = null
                builder.resolvedSizeResolver = null
                builder.resolvedScale = null
                // The listener gets the cycler itself, so load results go back to the object that
                // asked for the image.
                builder.listener = ImageLoadListener(cycler)
                imageLoader.a(builder.build())
            }
            14 -> {
                val view: View = b as EditText
                view.performClick()
                view.requestFocus()
                // The safe cast gives null when the service is missing or of another type, and
                // then the keyboard request is skipped.
                val inputMethodManager = view.context.getSystemService("input_method") as InputMethodManager?
                inputMethodManager?.showSoftInput(view, 1)
            }
            else -> (b as WizardTask).execute()
        }
    }
}
