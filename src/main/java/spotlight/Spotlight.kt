package spotlight

import android.content.Context
import com.google.gson.Gson
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.spotlight.model.SpotlightData

/**
 * The "what's new" spotlight shipped with the app (res/raw/spotlight.json): the app version code
 * it belongs to and its pages.
 */
class Spotlight(val data: SpotlightData) {

    fun targetVersionCode(): Int = data.versionCode

    companion object {
        @JvmStatic
        fun forContext(context: Context): Spotlight {
            val json = context.resources.openRawResource(R.raw.spotlight).bufferedReader().use { it.readText() }
            return Spotlight(Gson().fromJson(json, SpotlightData::class.java))
        }
    }
}
