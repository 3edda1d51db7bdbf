/*
 * Requests the camera permission through the fragment's activityLauncher when it is not yet
 * granted, and otherwise calls attachDocDelegate.ensurePermissions() on the fragment. The card
 * view only supplies the context for the permission check.
 */
package de.melledor.med.order.ui.wizard

import android.content.pm.PackageManager
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

class AttachDocClickListener(private val cardView: CardView, private val fragment: OrderWizardFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (ContextCompat.checkSelfPermission(
                cardView.context,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fragment.attachDocDelegate.ensurePermissions()
        } else {
            fragment.activityLauncher.launch(android.Manifest.permission.CAMERA)
        }
    }
}
