/*
 * Runs the home screen: it builds the menu and a custom action bar, starts one-time work when the
 * screen is first created, and refreshes counters, the banner and the hotline text on every
 * resume. Menu tiles go through onMenuButtonClick, and overflow entries go through onOptionClick.
 * Both log or track the choice before starting another screen or dialog. The customer model is
 * read once in onCreate into currentCustomer, and later steps use it to pick the visible tiles,
 * the basket indicator mode and whether shared-basket sync is scheduled. A basket-badge receiver
 * is registered in onResume and unregistered in onPause, so the badge only updates while the
 * screen is in front.
 */
package de.melledor.med.mobilescanner.main

import ui.AnalyticsHelper
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import banner.BannerController
import binding.ImageHeaderBinding
import de.melledor.med.mobilescanner.history.HistoryActivity
import de.melledor.med.mobilescanner.privacy_policy.PrivacyPolicyActivity
import de.melledor.med.mobilescanner.privacy_policy.LegalInfoStorage
import de.melledor.med.mobilescanner.privacy_policy.base.LegalNoticeActivity
import de.melledor.med.mobilescanner.settings.SettingsActivity
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.data.local.db_entities.EntityKind
import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.domain.AttachImagesToOrderUseCase
import de.melledor.med.order.domain.repository.BasketRepository
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.sync.data_sync.DataSyncManager
import de.melledor.med.order.sync.shared_basket.BasketSyncConstraints
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorker
import de.melledor.med.order.ui.basket.BasketActivity
import de.melledor.med.order.ui.bill_and_replace.BillAndReplaceScanActivity
import de.melledor.med.order.ui.data_sync.DataSyncDialog
import de.melledor.med.order.ui.data_sync.SyncDelayedIssueChecker
import de.melledor.med.order.ui.inventory.InventoryActivity
import de.melledor.med.order.ui.logout.LogoutDialog
import de.melledor.med.order.ui.logout.LogoutViewModel
import de.melledor.med.order.ui.overflow.OverflowDialog
import de.melledor.med.order.ui.problem_report.ProblemReportActivity
import de.melledor.med.order.ui.wizard.OrderWizardActivity
import hotline.CallHotlineDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import app.domain.model.CustomerModel
import repository.AddressRepository
import repository.CustomerRepository
import result.AttachmentsResult
import spotlight.Spotlight
import spotlight.SpotlightDialog
import viewbinding.AttachmentsBinding

/**
 * Home screen of the app.
 * Users can initiate new orders and view inventory list from here.
 * User can logout from here.
 */
class MenuActivity : MenuActivityBase(), OverflowDialog.OverflowDialogListener,
    CallHotlineDialog.HotlineListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used in onResume to count unsent attachments, so it must be assigned before the first
     * resume.
     */
    lateinit var attachImagesUseCase: AttachImagesToOrderUseCase
    private val logoutViewModel by viewModels<LogoutViewModel>()

    /**
     * addressRepo and customerRepo are read in onCreate, so they must be assigned before
     * super.onCreate returns control here.
     */
    lateinit var addressRepo: AddressRepository
    lateinit var customerRepo: CustomerRepository
    lateinit var basketRepo: BasketRepository
    /**
     * Read once in onCreate; null leaves the basket indicator in non-default mode and skips the
     * periodic basket sync.
     */
    var currentCustomer: CustomerModel? = null
    lateinit var toolbarBasketBtnDelegate: BasketIndicatorBinder
    lateinit var notificationPermission: NotificationPermissionRequester

    /**
     * Created lazily on the first check of the overflow toggle and then reused for every later
     * toggle.
     */
    var overflowDialog: OverflowDialog? = null
    /**
     * Kept so onDestroy can dismiss the logout progress dialog when the activity goes away during
     * logout.
     */
    private var logoutProgressDialog: ProgressDialog? = null
    lateinit var binding: ImageHeaderBinding
    lateinit var actionBarBinding: AttachmentsBinding
    /**
     * Gets its image view in onCreate and is posted as a runnable on that view in each onResume.
     */
    val hotlineHolder = BannerController()

    companion object {
        @JvmStatic
        fun logStartpageEvent(label: String) {
            val tracker = MeditecApplication.ServiceLocator.firebaseTracking
            val customer = (tracker.customerRepository as CustomerRepositoryImpl).getCustomerModel()
            val bundle = Bundle()
            if (customer != null) {
                tracker.addCustomerParams(bundle, customer)
            }
            AnalyticsHelper.putParam("additional", null, bundle)
            bundle.putString("label", label)
            bundle.putString("item_category", "Startpage")
            tracker.firebaseAnalytics.logEvent("Open", bundle)
        }
    }

    override fun getScreenName(): String {
        return "Startpage"
    }

    override fun isLoginScreen(): Boolean {
        return true
    }

    /**
     * Keeps the overflow dialog in step with the toggle button: checking it shows the dialog, and
     * unchecking it dismisses the dialog.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.optionOverflow -> {
                if (isChecked) {
                    if (overflowDialog == null) {
                        val options = OverflowDialog.Type.MENU
                        val newDialog = OverflowDialog()
                        val bundle = Bundle()
                        bundle.putSerializable("type", options)
                        newDialog.setArguments(bundle)
                        overflowDialog = newDialog
                        overflowDialog!!.listener = this
                    }
                    overflowDialog!!.show(
                        supportFragmentManager,
                        "overflowDialog"
                    )
                } else if (overflowDialog?.isAdded == true) {
                    overflowDialog!!.dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The menu layout is inflated without a parent and bound by hand, and its root then
        // becomes the content view.
        val compatView = layoutInflater.inflate(R.layout.activity_menu, null, false)
        binding = ImageHeaderBinding.bind(compatView)

        setContentView(binding.root)
        // The customer model is read once here; later customer changes are not picked up until the
        // activity is recreated.
        currentCustomer = (customerRepo as CustomerRepositoryImpl).getCustomerModel()
        hotlineHolder.imageView = binding.bannerView

        binding.menuInventoryListContainer.setOnClickListener { onMenuButtonClick(binding.menuInventoryListContainer) }
        binding.menuReplaceContainer.setOnClickListener { onMenuButtonClick(binding.menuReplaceContainer) }
        binding.menuOrderContainer.setOnClickListener { onMenuButtonClick(binding.menuOrderContainer) }
        binding.menuHistoryContainer.setOnClickListener { onMenuButtonClick(binding.menuHistoryContainer) }
        binding.menuCallHotlineContainer.setOnClickListener { onMenuButtonClick(binding.menuCallHotlineContainer) }

        val titleBar = supportActionBar
        val header = LayoutInflater.from(this).inflate(R.layout.action_bar_menu, null)
        actionBarBinding = AttachmentsBinding.bind(header)
        actionBarBinding.optionOverflow.setOnCheckedChangeListener(this)

        // Without a customer, the indicator falls back to false for usesDefaultDataSource; tapping
        // it opens the basket.
        toolbarBasketBtnDelegate = BasketIndicatorBinder(actionBarBinding.basketWithIndicator,
            currentCustomer?.run { usesDefaultDataSource }
                ?: false) {
            onOptionClickBasket()
        }

        if (titleBar != null) {
            titleBar.setDisplayShowHomeEnabled(false)
            titleBar.setDisplayShowCustomEnabled(true)
            titleBar.setDisplayShowTitleEnabled(false)
            titleBar.setCustomView(header)
        }

        // When the action bar is a Toolbar, its padding and content insets are zeroed so the
        // custom header can span the full width.
        if (header.parent is Toolbar) {
            val headerToolBar = header.parent as Toolbar
            headerToolBar.setPadding(0, 0, 0, 0)
            headerToolBar.setContentInsetsAbsolute(0, 0)
        }

        lifecycleScope.launch { refreshHotlineBtn() }

        notificationPermission = NotificationPermissionRequester(this)

        // A data sync starts only when no app update is required and the launching intent carries
        // AFTER_LOGIN_KEY set to true.
        if (!Version.needUpdateApp(this, customerRepo.getChannelName())) {
            if (intent.hasExtra("AFTER_LOGIN_KEY") &&
                intent.getBooleanExtra("AFTER_LOGIN_KEY", false)
            ) {
                DataSyncManager.startSync()
            }
        }

        // Addresses are fetched from the backend only when none are stored locally, so later
        // launches skip the network call.
        lifecycleScope.launch {
            val isAddressesLocally = addressRepo.hasLocalAddresses()
            if (!isAddressesLocally) {
                addressRepo.syncAddresses()
            }
        }

        // Runs only on the first creation, not after a configuration change or process restore, so
        // the dialogs, permission prompt and work scheduling are not repeated.
        if (savedInstanceState == null) {
            // The spotlight dialog is shown once for the app version it belongs to
            if (55 > getSharedPreferences("spotlight", Context.MODE_PRIVATE).getInt("shown_app_version_code", 0)) {
                // Example: a stored value of 0 is below 55. If the spotlight targets 55, the
                // dialog is shown and nothing is written here. Otherwise 55 is stored, and the
                // check fails on every later launch.
                if (55 == Spotlight.forContext(this).targetVersionCode()) {
                    SpotlightDialog().show(supportFragmentManager, "e")
                } else {
                    getSharedPreferences("spotlight", Context.MODE_PRIVATE).edit()
                        .putInt("shown_app_version_code", 55)
                        .apply()
                }
            }

            // The notification permission is only requested at runtime on API 33 and higher, and
            // only while it has not been granted.
            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(
                    notificationPermission.activity,
                    "android.permission.POST_NOTIFICATIONS"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                notificationPermission.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
            }

            // Only customers on the default data source get the periodic shared-basket sync.
            currentCustomer?.run {
                if (usesDefaultDataSource) {
                    // 15 minutes is the shortest interval WorkManager allows for periodic work.
                    val request = PeriodicWorkRequest.Builder(
                        SharedBasketSyncWorker::class.java,
                        15L,
                        TimeUnit.MINUTES
                    )
                        .setConstraints(BasketSyncConstraints.defaultConstraints)
                        .build()
                    // The unique name with the UPDATE policy means repeated launches update the
                    // single scheduled job instead of adding more copies.
                    WorkManager.getInstance(MeditecApplication.ServiceLocator.instance.applicationContext)
                        .enqueueUniquePeriodicWork(
                            "SharedBasketSyncWorker",
                            ExistingPeriodicWorkPolicy.UPDATE,
                            request
                        )
                }
            }
        }
    }

    private fun onOptionClickBasket() {
        startActivity(Intent(this, BasketActivity::class.java))
    }

    /**
     * The progress dialog is dismissed before super.onDestroy so its window is not left attached
     * to a destroyed activity. The banner drawable is cleared afterwards to release the image.
     */
    override fun onDestroy() {
        logoutProgressDialog?.dismiss()
        logoutProgressDialog = null
        super.onDestroy()
        hotlineHolder.imageView?.setImageDrawable(null)
    }

    /**
     * Handles overflow entries. Most branches only choose an intent and an analytics label, and
     * the shared call at the end starts it; branches that open dialogs or track on their own
     * return early.
     */
    override fun onOptionClick(view: View) {
        val menuIntent: Intent
        val analyticsLabel: String
        when (view.id) {
            R.id.option_logout -> {
                // Throws if no customer model is stored, so logout expects a logged-in customer.
                val customer = (customerRepo as CustomerRepositoryImpl).getCustomerModelOrThrow()
                // Default-data-source customers are logged out directly behind a progress dialog.
                // Others get a LogoutDialog instead.
                if (customer.dataSource == EntityKind.EntityKindDefault) {
                    logoutViewModel.logOutAndOpenLoginActivity()

                    val progressMsg = getString(R.string.logging_out_progress_dialog)
                    logoutProgressDialog = ProgressDialog.show(this, null, progressMsg)
                } else {
                    supportFragmentManager.beginTransaction()
                        .add(LogoutDialog(), "logout_dialog")
                        .commitAllowingStateLoss()
                }
                return
            }
            R.id.option_report_problem -> {
                menuIntent = Intent(applicationContext, ProblemReportActivity::class.java)
                analyticsLabel = "Problem report"
            }
            R.id.option_settings -> {
                menuIntent = Intent(
                    applicationContext,
                    SettingsActivity::class.java
                )
                analyticsLabel = "Settings"
            }
            R.id.option_legal_notice -> {
                menuIntent = Intent(
                    applicationContext,
                    LegalNoticeActivity::class.java
                )
                analyticsLabel = "Legal notice"
            }
            R.id.option_privacy_policy -> {
                menuIntent = Intent(
                    applicationContext,
                    PrivacyPolicyActivity::class.java
                ).apply {
                    // false opens the policy for reading only, while onResume opens it with true
                    // when the policy has not been accepted.
                    putExtra("is_mandatory_mode", false)
                }
                startActivityWithTracking(menuIntent, "Privacy policy")
                return
            }
            R.id.option_sync -> {
                supportFragmentManager.beginTransaction()
                    .add(DataSyncDialog(), "data_sync_dialog")
                    .commitAllowingStateLoss()
                return
            }
            R.id.option_debug_panel -> {
                SpotlightDialog().show(supportFragmentManager, "e")
                return
            }
            else -> return
        }
        startActivityWithTracking(menuIntent, analyticsLabel)
    }

    /**
     * Errors from unregistering are swallowed, so a pause without a matching registration does not
     * crash.
     */
    override fun onPause() {
        super.onPause()
        try {
            unregisterReceiver(basketBadgeReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        toolbarBasketBtnDelegate.updateBasketIndicator()

        // The unsent-attachment count is loaded off the main thread and shown on the main thread.
        // The subscription goes into subscriptions so it can be disposed with the others.
        if (MeditecApplication.customerFlag) {
            val notSentDocuments =
                attachImagesUseCase.attachmentsRepository.getUnsentAttachmentsWithOrderNumberCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            notSentDocuments.doOnSubscribe { subscriptions.add(it) }
                .subscribe { requestResult ->
                    when (requestResult) {
                        is AttachmentsResult.RequestSuccess -> {
                            // Example: a count of 3 shows the counter with the text "3", and a
                            // count of 0 hides it. Results other than success leave the counter
                            // unchanged.
                            val attachmentsCount =
                                (requestResult.data as Number).toInt()
                            if (attachmentsCount > 0) {
                                binding.historyNotificationCounter.visibility = View.VISIBLE
                                binding.historyNotificationCounter.text =
                                    attachmentsCount.toString()
                            } else {
                                binding.historyNotificationCounter.visibility = View.GONE
                            }
                        }
                        else -> {}
                    }
                }
        } else {
            binding.historyNotificationCounter.visibility = View.GONE
        }

        // This check runs on every resume, so the mandatory policy screen keeps coming back until
        // the policy is accepted.
        val privacyPolicy = LegalInfoStorage(this).policyStore
        if (!privacyPolicy.isAccepted()) {
            val privacyIntent = Intent(this, PrivacyPolicyActivity::class.java)
            privacyIntent.putExtra("is_mandatory_mode", true)
            startActivity(privacyIntent)
        }

        val banner = hotlineHolder
        val bannerState = banner.state
        // A banner state of 7 is reset to 0 before the controller is posted again, and any other
        // state is kept.
        banner.state = if (bannerState == 7) 0 else bannerState
        banner.imageView!!.post(banner)

        // The ordinal of the customer's menu option picks the visible tiles: 0 shows only replace,
        // 1 only order, and 2 both. Any other ordinal leaves both tiles as they are.
        when (currentCustomer?.menuOption!!.ordinal) {
            0 -> {
                binding.menuOrderContainer.visibility = View.GONE
                binding.menuReplaceContainer.visibility = View.VISIBLE
            }
            1 -> {
                binding.menuOrderContainer.visibility = View.VISIBLE
                binding.menuReplaceContainer.visibility = View.GONE
            }
            2 -> {
                binding.menuReplaceContainer.visibility = View.VISIBLE
                binding.menuOrderContainer.visibility = View.VISIBLE
            }
        }

        // Runs again on resume so changes to the hotline data show without recreating the screen.
        lifecycleScope.launch { refreshHotlineBtn() }

        SyncDelayedIssueChecker().reportIfPresentsAsync(this, currentCustomer?.customerId.orEmpty())

        // Paired with the unregister in onPause, so "updateBasketBadge" broadcasts only refresh
        // the indicator while the screen is resumed.
        registerReceiver(basketBadgeReceiver, IntentFilter("updateBasketBadge"))
    }

    override fun onNumberSelected(number: String) {
        // Keeps digits, '+' and '|', because '|' is a literal inside the character class. For
        // example, "+49 (0) 123-45" becomes "+49012345".
        val onlyValidChars = number.replace("[^0-9|+]".toRegex(), "")
        // ACTION_DIAL only fills in the dialer, so the user still places the call and no call
        // permission is needed.
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", onlyValidChars, null))
        startActivity(callIntent)
    }

    /**
     * Unchecking the toggle runs onCheckedChanged with false, where the isAdded check finds the
     * dialog already gone.
     */
    override fun onOverflowDialogDismissed(dialog: DialogInterface) {
        actionBarBinding.optionOverflow.isChecked = false
    }

    /**
     * Handles menu option's click event
     */
    fun onMenuButtonClick(btn: View) {
        // Each tile logs a startpage event with its label before starting its screen; the hotline
        // tile loads numbers asynchronously and then shows a dialog.
        when (btn.id) {
            R.id.menuOrderContainer -> {
                logStartpageEvent("Premium Lens Order")
                startActivity(Intent(this, OrderWizardActivity::class.java))
            }
            R.id.menuReplaceContainer -> {
                logStartpageEvent("Place Order")
                startActivity(Intent(this, BillAndReplaceScanActivity::class.java))
                // Unlike the other entries, starting the replace scan also applies the enter transition.
                applyEnterTransition()
            }
            R.id.menuHistoryContainer -> {
                logStartpageEvent("History")
                startActivity(Intent(this, HistoryActivity::class.java))
            }
            R.id.menuInventoryListContainer -> {
                logStartpageEvent("Inventory List")
                startActivity(Intent(this, InventoryActivity::class.java))
            }
            R.id.menuCallHotlineContainer -> {
                logStartpageEvent("Call Hotline")
                lifecycleScope.launch { showCallDialog() }
            }
        }
    }

    /**
     * Any "updateBasketBadge" broadcast received while registered makes the toolbar basket
     * indicator refresh itself.
     */
    private val basketBadgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            toolbarBasketBtnDelegate.updateBasketIndicator()
        }
    }

    override fun onBackPressed() {
        overridePendingTransition(0, 0)
    }

    /**
     * Loads hotline data and fills both hotline views; the resource string is formatted and then
     * parsed as HTML.
     */
    private suspend fun refreshHotlineBtn() {
        val customerModel = customerRepo.getCustomerHotline(this)
        val alternativeHotlinePhone = customerModel.altHotlinePhone
        val altHotlineName = customerModel.altHotlineName
        // The alternative hotline shows only when both its name and phone are non-empty; otherwise
        // its view is hidden.
        if (TextUtils.isEmpty(alternativeHotlinePhone) || TextUtils.isEmpty(altHotlineName)) {
            binding.callHotline2View.visibility = View.GONE
        } else {
            binding.callHotline2View.visibility = View.VISIBLE
            binding.callHotline2View.text = Html.fromHtml(
                getString(
                    R.string.menu_hotline,
                    altHotlineName,
                    alternativeHotlinePhone
                )
            )

            binding.callHotline2View.isSelected = true
        }
        // The primary hotline is always set, with the menu_call_hotline string in the name slot.
        binding.callHotlineView.text = Html.fromHtml(
            getString(
                R.string.menu_hotline, getString(R.string.menu_call_hotline),
                customerModel.hotlinePhone
            )
        )
    }

    /**
     * Hands the hotline numbers to the dialog through its arguments and makes this activity the
     * listener, so a picked number reaches onNumberSelected.
     */
    private suspend fun showCallDialog() {
        val customerModel = customerRepo.getCustomerHotline(this)
        with(CallHotlineDialog()) {
            val arguments = Bundle()
            arguments.putString(
                "hotlinePhone",
                customerModel.hotlinePhone
            )
            arguments.putString(
                "altHotlineName",
                customerModel.altHotlineName
            )
            arguments.putString(
                "altHotlinePhone",
                customerModel.altHotlinePhone
            )
            setArguments(arguments)
            listener = this@MenuActivity
            // The commit allows state loss because this runs after a suspending load, and the
            // activity may have saved its state by then.
            this@MenuActivity.supportFragmentManager.beginTransaction()
                .add(this, "call_dialog")
                .commitAllowingStateLoss()
        }
    }
}
