/*
 * Shows the pages of the bundled spotlight one at a time in a titleless dialog, which opens on the
 * first page. onCreateView loads the spotlight and wires the button, and showPage fills the image,
 * title and text for the current index. When the dialog goes away, onDismiss writes the
 * spotlight's version code to the "spotlight" preferences. So onCreateView must run before
 * onDismiss, because the lateinit spotlight is first set there.
 */
package spotlight

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import de.melledor.med.order.googleplay.R

/**
 * Shows the spotlight pages one after the other. Once dismissed, the spotlight's version code is
 * stored as shown ("spotlight" preferences, "shown_app_version_code"), so it is not shown again.
 */
class SpotlightDialog : DialogFragment() {

    private lateinit var spotlight: Spotlight
    private var page = 0

    init {
        // The style is set in the constructor so that it is already in place when the framework
        // creates the dialog, before any view exists.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Meditec_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_spotlight, container, false)
        spotlight = Spotlight.forContext(requireContext())
        val next = view.findViewById<Button>(R.id.spotlight_next)
        next.setOnClickListener {
            // The button moves forward while a later page exists and dismisses on the last page.
            // With 3 pages, clicks take page from 0 to 1 and then 2, and at 2 the test 2+1<3
            // fails, so the dialog closes. With no pages, 0+1<0 fails and the first click
            // dismisses.
            if (page + 1 < spotlight.data.pages.size) {
                page++
                showPage(view)
            } else {
                dismiss()
            }
        }
        showPage(view)
        return view
    }

    private fun showPage(view: View) {
        val pages = spotlight.data.pages
        // With an empty page list this returns before indexing, which leaves the layout's default
        // content in place.
        if (pages.isEmpty()) return
        val current = pages[page]
        // getIdentifier looks the drawable up by its name from the JSON and returns 0 when no
        // drawable has that name. In that case the image view is left unchanged.
        val imageRes = resources.getIdentifier(current.imageName, "drawable", requireContext().packageName)
        val image = view.findViewById<ImageView>(R.id.spotlight_image)
        if (imageRes != 0) image.setImageResource(imageRes)
        view.findViewById<TextView>(R.id.spotlight_title).text = current.title
        view.findViewById<TextView>(R.id.spotlight_text).text = current.text
        view.findViewById<Button>(R.id.spotlight_next)
            .setText(if (page + 1 < pages.size) R.string.spotlight_next else R.string.spotlight_close)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // context is null once the fragment is detached, and the safe calls then skip the write.
        // apply stores the value in the background.
        context?.getSharedPreferences("spotlight", Context.MODE_PRIVATE)?.edit()
            ?.putInt("shown_app_version_code", spotlight.targetVersionCode())
            ?.apply()
    }
}
