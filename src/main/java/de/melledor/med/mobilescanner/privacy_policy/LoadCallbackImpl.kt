/*
 * Handles the privacy-policy load result for PrivacyPolicyFragment: success enables the
 * confirmation checkbox, while failure shows a toast, stores acceptance and notifies the
 * fragment's listener.
 */
package de.melledor.med.mobilescanner.privacy_policy

import android.widget.CheckBox
import android.widget.Toast
import de.melledor.med.mobilescanner.privacy_policy.base.LegalInfoDelegate
import de.melledor.med.order.googleplay.R

class LoadCallbackImpl(
    private val checkBox: CheckBox,
    private val fragment: PrivacyPolicyFragment,
    private val storage: LegalInfoStorage.PrefixedFlag
) : LegalInfoDelegate.LoadCallback {

    /**
     * Can run several times, after the fetch and after each finished page; it only ever enables
     * the box.
     */
    override fun onLoaded() {
        checkBox.isEnabled = true
    }

    override fun onError() {
        Toast.makeText(
            fragment.requireContext(), R.string.cannot_load_privacy_toast,
            Toast.LENGTH_SHORT
        ).show()

        // acceptance should be saved from here
        storage.setAccepted(true)
        fragment.mListener.onPolicyAccepted()
    }
}
