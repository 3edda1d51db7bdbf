package de.melledor.med.order.ui.problem_report

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.cardview.widget.CardView
import de.melledor.med.order.ui.attach_image.ImagePreviewActivity

class ImageClickListener(view: CardView, val activity: ProblemReportActivity, val position:Int):
        View.OnClickListener {

    val view: View = view

    override fun onClick(view: View) {
        val context = activity

        // Nothing opens while the image list is unset. The position is fixed when the listener is
        // built.
        val imgFile = context.viewModel.imageFiles.value?.get(position)
        if (imgFile != null) {
            // open the attached image in the preview, not read-only
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putExtra("IMAGE_URI", Uri.fromFile(imgFile))
            intent.putExtra("IMAGE_NAME", imgFile.name)
            intent.putExtra("READ_ONLY", false)
            // The request code marks this preview's result when it returns to the activity.
            context.startActivityForResult(intent, ProblemReportActivity.REMOVE_IMAGE_CODE)
        }
    }

}
