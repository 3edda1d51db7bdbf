package de.melledor.med.order.ui.wizard

import android.content.pm.PackageManager
import android.view.View
import androidx.cardview.widget.CardView
import compat.PermissionCompat

class AttachDocClickListener(private val cardView: CardView, private val fragment: OrderWizardFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The delegate is called directly only when camera permission is already granted.
        // Otherwise the fragment's launcher requests the permission first.
        if (PermissionCompat.checkSelfPermission(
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
