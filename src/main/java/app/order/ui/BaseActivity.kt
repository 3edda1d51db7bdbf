/*
 * Base class for the app's screens: it creates the in-app update manager and observes the data
 * sync state in onCreate, requests update info on each resume and, on login screens, also checks
 * update status and listens for an "APP_UPDATE_AVAILABLE" broadcast until pause. The
 * CompositeDisposable lives from onResume to onPause, where it is cleared and then replaced on the
 * next resume. Up, the hardware back key and finishing all lead to the same back slide transition.
 * It also shows the sent-result dialog, builds error text for it, and logs an "Open" analytics
 * event when starting activities, using the subclass's getScreenName.
 */
package app.order.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.FirebaseAnalytics
import de.melledor.med.mobilescanner.login.LoginActivity
import de.melledor.med.mobilescanner.main.MenuActivity
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog.ItemType
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog.SentAction
import de.melledor.med.mobilescanner.utils.InAppUpdateDelegate
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.data.CustomerRepositoryImpl
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.data_sync.DataSyncViewModel
import app.domain.model.CustomerModel
import app.inventory.UpdateStatusCallback
import actions.DelayedAction
import callbacks.TaskCallback
import java.lang.ref.WeakReference
import listeners.ListenerHost
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import io.reactivex.disposables.CompositeDisposable
import ui.AnalyticsHelper

abstract class BaseActivity : OrdersViewState(), ListenerHost {
   /**
    * Assigned in onCreate; checkForInAppUpdate and onResume read it, so calling either before
    * onCreate throws for the uninitialized lateinit.
    */
   lateinit var dataSyncController: AppUpdateManager
   /**
    * A fresh instance is created in each onResume after onPause cleared the previous one.
    */
   @JvmField
   var subscriptions: CompositeDisposable = CompositeDisposable()
   var progressDialog: AlertDialog? = null
   var alertDialog: AlertDialog? = null
   /**
    * Set in onCreate; showSentDialog dereferences it with !!, so that method throws if called
    * earlier.
    */
   var activityRef: WeakReference<BaseActivity>? = null
   var checkUpdateOnResume: Boolean = true
   /**
    * Registered only when isLoginScreen() is true in onResume, and unregistered in onPause.
    */
   val appUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
       override fun onReceive(context: Context, intent: Intent) {
           this@BaseActivity.checkForInAppUpdate()
       }
   }

   open fun closeDialog(view: View) {
      this.finishWithTransition()
   }

   /**
    * The outgoing screen slides down while the one below stays still; applyEnterTransition is the
    * reverse, with the new screen sliding up over a still one.
    */
   fun applyDismissTransition() {
      this.overridePendingTransition(R.anim.stay_still, R.anim.slide_down_out)
   }

   fun applyEnterTransition() {
      this.overridePendingTransition(R.anim.slide_in_up, R.anim.stay_still)
   }

   /**
    * Maps the shared delegate's flags to a status: no update gives NONE and nothing is requested;
    * updateAvailable with immediateUpdate true gives IMMEDIATE, otherwise FLEXIBLE, e.g.
    * true/false gives FLEXIBLE and an UpdateStatusCallback is added for the fetched update info.
    */
   fun checkForInAppUpdate() {
      val delegate = MeditecApplication.ServiceLocator.instance.inAppUpdateDelegate
      val type = InAppUpdateDelegate.UpdateStatus.NONE
      var type2 = type
      if (delegate.updateAvailable) {
         type2 = if (delegate.immediateUpdate) InAppUpdateDelegate.UpdateStatus.IMMEDIATE else InAppUpdateDelegate.UpdateStatus.FLEXIBLE
      }

      if (type2 !== type) {
         val listener = UpdateStatusCallback(this, 4, type2)
         this.dataSyncController.appUpdateInfo.addOnSuccessListener(listener)
      }

   }

   /**
    * Uses the same back transition as onBackPressed, so overriding applyBackTransition changes
    * both; closeDialog goes through here.
    */
   open fun finishWithTransition() {
      this.finish()
      this.applyBackTransition()
   }

   /**
    * Decides whether onResume runs the update check and registers appUpdateReceiver.
    */
   open fun isLoginScreen(): Boolean {
      return this is LoginActivity
   }

   open fun onAfterCreate() {
   }

   public override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      this.activityRef = WeakReference(this)
      this.dataSyncController = AppUpdateManagerFactory.create(this)
      // Scoped to this activity's ViewModelStore, so the instance is kept across configuration
      // changes.
      val viewModel = ViewModelProvider(this.viewModelStore, this.defaultViewModelProviderFactory, this.defaultViewModelCreationExtras).get(DataSyncViewModel::class.java)
      viewModel.dataSyncState.observe(this, DataSyncObserver(this))
      if (this !is MenuActivity) {
         val actionBar: ActionBar? = this.getSupportActionBar()
         if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            actionBar.setHomeButtonEnabled(true)
         }
      }
   }

   override fun onInitListeners() {
   }

   /**
    * Unregistering a receiver that was never registered throws IllegalArgumentException, which
    * happens on every screen that is not a login screen, so the exception is swallowed.
    */
   public override fun onPause() {
      super.onPause()
      this.subscriptions.clear()

      try {
         this.unregisterReceiver(appUpdateReceiver)
      } catch (e: Exception) {
      }

   }

   /**
    * Every resume asks the update manager for its info with TaskCallback(11, this), not just login
    * screens.
    */
   public override fun onResume() {
      super.onResume()
      val firebaseTracking: AnalyticsHelper = MeditecApplication.ServiceLocator.firebaseTracking
      firebaseTracking.firebaseAnalytics.setCurrentScreen(this, this.getScreenName(), null)
      this.subscriptions = CompositeDisposable()
      if (this.isLoginScreen()) {
         this.checkForInAppUpdate()
         val intentFilter = IntentFilter("APP_UPDATE_AVAILABLE")
         this.registerReceiver(appUpdateReceiver, intentFilter)
      }

      val listener = TaskCallback(11, this)
      this.dataSyncController.appUpdateInfo.addOnSuccessListener(listener)
   }

   override fun onReleaseListeners() {
   }

   /**
    * 6152 is also the request code DialogClickHandler passes to startUpdateFlowForResult for the
    * flexible update.
    */
   public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      // Results for request code 6152 are not passed on.
      if (requestCode != 6152) {
         super.onActivityResult(requestCode, resultCode, data)
      }

   }

   /**
    * Returns the current instance; since onResume replaces it, callers should fetch it again
    * rather than keep an old reference.
    */
   final override fun getSubscriptions(): CompositeDisposable {
      return this.subscriptions
   }

   @Deprecated("Deprecated in Java")
   public override fun onBackPressed() {
      super.onBackPressed()
      this.applyBackTransition()
   }

   open fun applyBackTransition() {
      this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
   }

   fun <I, O> registerResultLauncher(callback: ActivityResultCallback<O>, contract: ActivityResultContract<I, O>): ActivityResultLauncher<I> {
      return this.registerForActivityResult(contract, callback)
   }

   /**
    * The bundle gets customer params only when the repository returns a model, then "label" and
    * "item_category" (the screen name); the cast throws ClassCastException if the repository is
    * another implementation.
    */
   fun startActivityWithTracking(intent: Intent, label: String?) {
      val firebaseTracking: AnalyticsHelper = MeditecApplication.ServiceLocator.firebaseTracking
      val firebaseScreen = this.getScreenName()
      val customerModel: CustomerModel? = (firebaseTracking.customerRepository as CustomerRepositoryImpl).getCustomerModel()
      val bundle = Bundle()
      if (customerModel != null) {
         firebaseTracking.addCustomerParams(bundle, customerModel)
      }

      AnalyticsHelper.putParam("additional", null, bundle)
      bundle.putString("label", label)
      bundle.putString("item_category", firebaseScreen)
      firebaseTracking.firebaseAnalytics.logEvent("Open", bundle)
      this.startActivity(intent)
      this.applyEnterTransition()
   }

   /**
    * Skips the dialog when the referenced activity is gone or finishing; commitAllowingStateLoss
    * lets the add go through even after state was saved.
    */
   public open fun showSentDialog(message: String?, action: SentAction, type: ItemType) {
      if (this.activityRef!!.get() != null && !this.activityRef!!.get()!!.isFinishing()) {
         val itemSentDialog: ItemSentDialog = ItemSentDialog.newInstance(message, action, type)
         val supportFragmentManager: FragmentManager = this.getSupportFragmentManager()
         val fragmentTransaction = supportFragmentManager.beginTransaction()
         // Container id 0 adds the fragment without placing it in a view, under the tag
         // "sent_dialog".
         fragmentTransaction.add(0, itemSentDialog, "sent_dialog")
         fragmentTransaction.commitAllowingStateLoss()
         if (action === SentAction.SUCCESS) {
            // The no-argument Handler binds to the calling thread's looper, so this must run on a
            // looper thread such as the main thread.
            val handler: Handler = Handler()
            handler.postDelayed(DelayedAction(this, 10, itemSentDialog), 2500L)
         }
      }

   }

   /**
    * Examples: code 0 and null message gives the default text; code 42 and "Timeout" gives the
    * formatted error line, a newline, then "Timeout"; code 42 and "" gives only the error line;
    * code -1 and "X" gives "X".
    */
   fun showSentError(code: Int, errorMessage: String?, type: ItemType) {
      val action = SentAction.FAILED
      var message = ""
      if (code <= 0 && TextUtils.isEmpty(errorMessage)) {
         message = this.getString(R.string.order_popup_default_error_msg)
      } else {
         var error = ""
         if (code > 0) {
            error = this.getString(R.string.order_popup_error_line, code.toString())
         }

         // TextUtils.isEmpty is true for null, so a null message becomes "".
         val errorText = if (TextUtils.isEmpty(errorMessage)) "" else errorMessage

         val isEmptyError = TextUtils.isEmpty(error)
         val isEmptyMessage = TextUtils.isEmpty(errorText)
         message = error + (if (!isEmptyError && !isEmptyMessage) "\n" else "") + errorText
      }

      this.showSentDialog(message, action, type)
   }

   /**
    * Same setup as onCreate but with a close icon; call it after onCreate so it replaces the
    * arrow.
    */
   fun showCloseIcon() {
      val actionBar: ActionBar? = this.getSupportActionBar()
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true)
         actionBar.setDisplayShowHomeEnabled(true)
         actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
         actionBar.setHomeButtonEnabled(true)
      }

   }

   public override fun onOptionsItemSelected(item: MenuItem): Boolean {
      // Routing Up through onBackPressed gives it the back slide transition.
      return if (item.getItemId() == android.R.id.home) {
         this.onBackPressed()
         true
      } else {
         super.onOptionsItemSelected(item)
      }
   }

   public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
      // 4 is KeyEvent.KEYCODE_BACK; the event is consumed here so the back transition is applied.
      return if (keyCode == 4) {
         this.onBackPressed()
         true
      } else {
         super.onKeyDown(keyCode, event)
      }
   }

   abstract fun getScreenName(): String

   companion object {
      const val FLAG_NONE: Int = 0
   }
}
