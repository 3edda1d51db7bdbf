/*
 * Shows the privacy policy in a WebView and lets the user accept it. onAttach injects settingsRepo
 * and takes the host context as the PolicyListener; onCreateView wires the views, then hands the
 * WebView, progress view and policy flag to LegalInfoDelegate. Acceptance goes checkbox, then
 * button: LoadCallbackImpl enables the checkbox once content loads, the checkbox enables the
 * button, and the button stores the flag and calls onPolicyAccepted.
 */
package de.melledor.med.mobilescanner.privacy_policy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import de.melledor.med.mobilescanner.privacy_policy.base.LegalInfoDelegate
import de.melledor.med.order.googleplay.R
import repository.SettingsRepository
import javax.inject.Inject
import policy.PrivacyPolicyFragmentInjector

@AndroidEntryPoint
class PrivacyPolicyFragment : Fragment() {

    /**
     * Set in onAttach and read by the accept button and by LoadCallbackImpl; reading it before
     * attach throws UninitializedPropertyAccessException.
     */
    lateinit var mListener: PolicyListener

    @Inject
    lateinit var settingsRepo: SettingsRepository

    companion object {

        const val DEFAULT_INDEX = 0
    }

    interface PolicyListener {
        fun onPolicyAccepted()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stands for the Hilt-generated base: fills settingsRepo from the host activity's graph.
        (FragmentComponentManager(this).generatedComponent() as PrivacyPolicyFragmentInjector).injectPrivacyPolicyFragment(this)
        // Fails early, so every later mListener call has a host to reach.
        if (context is PolicyListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement ${PolicyListener::class.java.simpleName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_policy_content, container, false)
        val storage = LegalInfoStorage(requireContext())

        //default to mandatory if arguments are not given
        val mandatory = if (arguments != null) requireArguments().getBoolean("MANDATORY_MODE") else true
        val acceptBtn = view.findViewById<View>(R.id.accept_btn)
        val confirmBox = view.findViewById<CheckBox>(R.id.confirm_box)
        val webView = view.findViewById<WebView>(R.id.message_view)
        val progressView = view.findViewById<View>(R.id.info_progress)

        val policyStore = storage.policyStore

        acceptBtn.setOnClickListener {
            policyStore.setAccepted(true)
            mListener.onPolicyAccepted()
        }

        confirmBox.setOnCheckedChangeListener { _, isChecked ->
            acceptBtn.isEnabled = isChecked
        }

        view.findViewById<View>(R.id.bottom_layout).isVisible = mandatory

        val legalInfoStorage = LegalInfoStorage(requireContext())
        val privacyPolicyStorage = legalInfoStorage.policyStore
        // The callback gets policyStore, so a load failure writes the same flag the accept button
        // writes.
        val loadCallback = LoadCallbackImpl(confirmBox, this, policyStore)

        // lifecycleScope ties the fetch to this fragment, so it is cancelled when the fragment is
        // destroyed.
        LegalInfoDelegate(settingsRepo, webView, progressView, privacyPolicyStorage, loadCallback).apply {
            loadAndShowLegalInfo(lifecycleScope)
        }

        return view
    }
}
