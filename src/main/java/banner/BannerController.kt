package banner

import android.widget.ImageView
import de.melledor.med.order.googleplay.R

/**
 * Home-screen banner. The menu screen hands it the banner image view and posts it on that view on
 * every resume; running it shows the banner image for the current [state].
 */
class BannerController : Runnable {
    var imageView: ImageView? = null
    var state: Int = 0

    override fun run() {
        imageView?.setImageResource(drawables[state % drawables.size])
    }

    companion object {
        val drawables = intArrayOf(R.drawable.menu_banner)
    }
}
