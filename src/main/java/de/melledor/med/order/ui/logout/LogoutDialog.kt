/*
 * Shows a logout confirmation dialog. Its Yes button calls the backend logout, then either hands
 * the local logout to LogoutViewModel or dismisses the dialog with an error toast, depending on
 * the outcome. Views are bound in onCreateView, reset to the label state in onStart, and switched
 * to the spinner only in the success callback. Both buttons log a Click event tagged with the
 * screen name before acting, and each resume logs a screen view.
 */
package de.melledor.med.order.ui.logout

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.loader.app.LoaderManager
import com.google.firebase.analytics.FirebaseAnalytics
import de.melledor.med.mobilescanner.widget.ProgressBarCircularIndeterminate
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.googleplay.R
import java.net.ProtocolException
import network.OrderBackendApi
import retrofit2.HttpException
import rx.FragmentTransformer

/**
 * Confirms logout. "No" dismisses without side effects; "Yes" calls the backend logout, then clears
 * local data (also when the backend no longer knows the session).
 */
class LogoutDialog : LogoutDialogBase(), View.OnClickListener {

    /**
     * Scoped to this fragment and created on first access, which happens only inside the logout
     * callbacks.
     */
    private val viewModel by viewModels<LogoutViewModel>()
    /**
     * Must be assigned before the Yes button is tapped; reading it uninitialized throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderBackendApi: OrderBackendApi

    private val screenName = "Logout"

    private var progressBar: ProgressBarCircularIndeterminate? = null
    private var yesText: TextView? = null

    init {
        setStyle(STYLE_NORMAL, R.style.Theme_Meditec_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val logoutContent = inflater.inflate(R.layout.dialog_logout, container)
        // A ColorDrawable of color 0 is fully transparent, so only the inflated layout's own
        // background is drawn.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        (logoutContent.findViewById<View>(R.id.logout_no) as TextView).setOnClickListener(this)
        (logoutContent.findViewById<View>(R.id.logout_yes_container) as FrameLayout).setOnClickListener(this)
        progressBar = logoutContent.findViewById(R.id.logout_yes_progress)
        yesText = logoutContent.findViewById(R.id.logout_yes)
        return logoutContent
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoaderManager.getInstance(this).destroyLoader(5)
    }

    override fun onResume() {
        super.onResume()
        MeditecApplication.ServiceLocator.firebaseTracking.logScreenView(requireActivity(), screenName)
    }

    /**
     * Restores the idle look on every start, showing the Yes label and hiding the spinner; onStart
     * already runs on the main thread, so the block executes immediately.
     */
    override fun onStart() {
        super.onStart()
        requireActivity().runOnUiThread {
            progressBar?.setVisibility(View.GONE)
            yesText?.setVisibility(View.VISIBLE)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.logout_no -> {
                MeditecApplication.ServiceLocator.firebaseTracking.logEvent("Click") { bundle ->
                    bundle.putString("label", "Logout (No)")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, screenName)
                }
                dismiss()
            }
            R.id.logout_yes_container -> {
                MeditecApplication.ServiceLocator.firebaseTracking.logEvent("Click") { bundle ->
                    bundle.putString("label", "Logout (Yes)")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, screenName)
                }
                // The backend call is asynchronous; the dialog stays open and the Yes label stays
                // visible until one of the two callbacks fires.
                orderBackendApi.logout()
                    .compose(FragmentTransformer(this))
                    .subscribe(
                        {
                            // On success the spinner replaces the Yes label while the local
                            // logout runs.
                            progressBar!!.setVisibility(View.VISIBLE)
                            yesText!!.setVisibility(View.GONE)
                            viewModel.logOutAndOpenLoginActivity()
                        },
                        { throwable: Throwable ->
                            if(throwable is HttpException && throwable.code() == 401){
                                // Here the local logout runs without switching to the spinner,
                                // unlike the success path.
                                viewModel.logOutAndOpenLoginActivity()
                            } else if(throwable is ProtocolException) {
                                // A ProtocolException gets the same treatment as a 401.
                                viewModel.logOutAndOpenLoginActivity()
                            } else {
                                // Any other failure leaves all local data and the session in
                                // place; the dialog closes and a short failure toast appears.
                                dismiss()
                                Toast.makeText(
                                    activity,
                                    R.string.fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    )
            }
        }
    }

    companion object {
        const val NO_RESULT_CODE = 0
    }
}
