/*
 * Shows a dialog with the date and size of the last catalog version and the progress of a data
 * sync, and lets the user start a sync or close the dialog. onCreateView inflates the binding,
 * makes the window untitled and transparent, loads the last Version for the customer's channel and
 * observes the view model's sync state, which sets the text, the buttons and the progress bar.
 * onViewCreated then wires the buttons and writes the first description from that Version. The
 * binding lives from onCreateView to onDestroyView, and the activity's checkUpdateOnResume flag is
 * off for that same span.
 */
package de.melledor.med.order.ui.data_sync

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.order.ui.BaseActivity
import binding.DialogSyncBinding
import androidx.fragment.app.viewModels
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.AndroidEntryPoint
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.sync.data_sync.DataSyncManager
import repository.CustomerRepository
import domain.DataSyncState
import ui.AnalyticsHelper
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

@AndroidEntryPoint
class DataSyncDialog : DataSyncDialogBase() {

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    private val TAG: String = DataSyncDialog::class.java.simpleName
    /**
     * Short date and short time in the default locale; every timestamp passed to it is a Version
     * time in seconds multiplied by 1000.
     */
    private val dateFormat: DateFormat =
        DateFormat.getDateTimeInstance(
            DateFormat.SHORT,
            DateFormat.SHORT
        )

    private val viewModel: DataSyncViewModel by viewModels()
    /**
     * Assigned in onCreateView before the state observer is registered, so showError and the first
     * description can read it.
     */
    private lateinit var currentVersion: Version
    @Inject
    lateinit var customerRepo: CustomerRepository
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on
     * running inside that span.
     */
    private var binding: DialogSyncBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DialogSyncBinding.inflate(inflater, container, false)

        val context = inflater.context

        // Feature requests must come before the dialog's content is set, which is why this runs
        // here and not after the view is returned.
        dialog?.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )
            )
        }

        // The version is looked up per channel, so customers on different channels see different
        // catalog data.
        currentVersion = Version.getLastVersion(context, customerRepo.getChannelName())

        // Bound to the view lifecycle, so updates stop when onDestroyView clears the binding.
        viewModel.dataSyncState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is DataSyncState.Running -> {
                    val progress = state.progress
                    binding!!.apply {
                        // A negative progress leaves the dialog unchanged; zero or more shows the
                        // percentage text, locks both sync buttons and swaps the hint for the
                        // progress bar.
                        if (progress >= 0) {
                            val description =
                                getString(
                                    R.string.settings_manual_catalog_update_description_progress,
                                    progress
                                )
                            updateDescriptionView.text = description

                            doSyncButton.isEnabled = false
                            doFullSyncButton.isEnabled = false
                            updateHintTextView.visibility = View.INVISIBLE
                            updateProgress.visibility = View.VISIBLE
                        }
                    }
                }
                is DataSyncState.Failed, DataSyncState.Stopped, DataSyncState.Cancelled -> {
                    showError(false)
                }
                DataSyncState.Finished -> {
                    showVersionDescription()

                }
                DataSyncState.Idle -> {
                    showVersionDescription()
                }
                else -> {
                    // Any other state shows the auth error text instead.
                    showError(true)
                }
            }
        }
        val baseActivity = activity as BaseActivity
        // Kept false while the dialog's view exists and set back to true in onDestroyView.
        baseActivity.checkUpdateOnResume = false

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val baseActivity = activity as BaseActivity
        baseActivity.checkUpdateOnResume = true
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.doFullSyncButton.setOnClickListener(app.listeners.ViewClickListener(8, this))
        binding!!.doSyncButton.setOnClickListener { v -> startCatalogUpdate() }
        binding!!.closeBtn.setOnClickListener { v -> dismiss() }

        // For example, a timestamp of 1,700,000,000 seconds becomes 1,700,000,000,000 ms before it
        // is formatted.
        var description = getString(
            R.string.settings_manual_catalog_update_description, dateFormat.format(
                currentVersion.timeStamp * 1000L
            ),
            currentVersion.numberOfUpdatedProducts, currentVersion.catalogSize
        )
        binding!!.updateDescriptionView.text = description

        binding!!.updateHintTextView.visibility = View.VISIBLE
    }

    fun startCatalogUpdate() {
        // The "Click" event is logged on every press, with customer parameters added only when a
        // customer model exists.
        val customerModel = MeditecApplication.ServiceLocator.firebaseTracking.customerRepository.getCustomerModel()
        val parameters = Bundle()
        customerModel?.let {
            MeditecApplication.ServiceLocator.firebaseTracking.addCustomerParams(
                parameters,
                it
            )
        }
        AnalyticsHelper.putParam("additional", null, parameters)
        parameters.putString("label", "Catalog Update")
        parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings")
        MeditecApplication.ServiceLocator.firebaseTracking.firebaseAnalytics.logEvent("Click", parameters)

        // When no catalog exists, only the event is logged and the dialog stays open.
        if (Version.isCatalogExisting()) {
            //Starting the updater
            DataSyncManager.startSync()
            // These view changes are made just before dismiss(), so the dialog closes right after
            // the sync starts.
            binding!!.updateContainer.isEnabled = false
            binding!!.updateDescriptionView.text = getString(R.string.settings_manual_catalog_update_description_starting)
            binding!!.updateHintTextView.visibility = View.INVISIBLE
            binding!!.updateProgress.visibility = View.VISIBLE
            binding!!.doSyncButton.isEnabled = false
            binding!!.doFullSyncButton.isEnabled = false
            dismiss()
        }
    }

    /**
     * Rereads the last version so the text reflects the catalog after Finished or Idle, then
     * re-enables both sync buttons.
     */
    fun showVersionDescription() {
        // Reread so that Finished shows the version written by the sync, not the one loaded when
        // the dialog opened.
        val version = Version.getLastVersion(context, customerRepo.getChannelName())
        currentVersion = version
        val description = getString(
            R.string.settings_manual_catalog_update_description,
            dateFormat.format(currentVersion.timeStamp * 1000L),
            currentVersion.numberOfUpdatedProducts, currentVersion.catalogSize
        );
        binding!!.updateDescriptionView.text = description

        binding!!.doSyncButton.isEnabled = true
        binding!!.doFullSyncButton.isEnabled = true
        binding!!.updateHintTextView.visibility = View.VISIBLE
        binding!!.updateProgress.visibility = View.GONE
    }

    /**
     * Shows the time one day after the last version's timestamp, with the auth text or the general
     * error text, and unlocks both sync buttons.
     */
    private fun showError(isAuthError: Boolean) {
        val calendar: Calendar = Calendar.getInstance()
        // For example, a timestamp of 86,400 s gives 86,400,000 ms, and adding one day gives
        // 172,800,000 ms.
        calendar.setTimeInMillis((currentVersion.timeStamp * 1000L))
        calendar.add(Calendar.DATE, 1)
        val description = if (isAuthError) getString(
            R.string.settings_manual_catalog_update_auth_error,
            dateFormat.format(calendar.timeInMillis)
        ) else getString(
            R.string.settings_manual_catalog_update_description_error,
            dateFormat.format(calendar.timeInMillis)
        )
        binding!!.updateDescriptionView.text = description
        binding!!.doSyncButton.isEnabled = true
        binding!!.doFullSyncButton.isEnabled = true
        binding!!.updateHintTextView.visibility = View.VISIBLE
        binding!!.updateProgress.visibility = View.GONE
    }
}
