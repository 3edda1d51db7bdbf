/*
 * Screen with one button per test popup, plus two helpers that show the item-sent and sync-failed
 * dialogs. onCreate inflates the layout, looks up all thirteen buttons by ID, and only when every
 * one is present builds the binding, sets the content view and attaches listeners. A missing
 * button aborts creation with an exception naming that ID. Each listener receives this activity
 * and an index.
 */
package de.melledor.med.order.ui.test

import android.os.Bundle
import android.widget.Button
import android.widget.ScrollView
import android.view.View
import app.order.ui.BaseActivity
import binding.ActivityPopupTestBinding
import de.melledor.med.mobilescanner.order.dialog.ItemSentDialog
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.sync.SyncFailedDialog
import app.ui.popup.PopupTestClickListener
import app.ui.popup.PopupTestOrderClickListener
import app.ui.popup.PopupTestSyncClickListener

public  class PopupTestActivity : BaseActivity() {
  public companion object {
    @JvmField
    public  final val REQUEST_CODE: Int = 0
  }

  /**
   * Assigned once in onCreate after every view is found; being lateinit, reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  public  lateinit var binding: ActivityPopupTestBinding

  override fun getScreenName(): String = "Popup Test"

  /**
   * Builds an ItemSentDialog for the given recipient and action, always with item type ORDER, and
   * adds it under the tag sent_dialog.
   */
  public  final fun showItemSentDialog(
    actionType: ItemSentDialog.SentAction,
    recipientName: String
  ) {
    val dialog = ItemSentDialog.Companion.newInstance(recipientName, actionType, ItemSentDialog.ItemType.ORDER)
    val manager = supportFragmentManager
    manager.beginTransaction().run {
      add(dialog, "sent_dialog")
      // Commits even if the activity state was already saved, at the cost that the dialog may be
      // lost if the activity is later restored.
      commitAllowingStateLoss()
    }
  }

  public  final fun showSyncFailedDialog(errorType: SyncFailedDialog.ErrorType) {
    // Auth failure types for the default or customer portal are passed through with a null second
    // argument; any other type becomes FAILED with 400, so passing FAILED itself also yields
    // FAILED with 400.
    val dialog = if (errorType === SyncFailedDialog.ErrorType.DEFAULT_PORTAL_FAILED_AUTH) 
        SyncFailedDialog.Companion.newInstance(errorType, null)
      else 
        if (errorType === SyncFailedDialog.ErrorType.CUSTOMER_PORTAL_FAILED_AUTH) 
          SyncFailedDialog.Companion.newInstance(errorType, null)
        else 
          SyncFailedDialog.Companion.newInstance(SyncFailedDialog.ErrorType.FAILED, 400)
    val manager = supportFragmentManager
    manager.beginTransaction().run {
      add(dialog, SyncFailedDialog::class.java.simpleName)
      commitAllowingStateLoss()
    }
  }

  public  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Inflated without a parent; the view is attached to the window only later by setContentView.
    val rootView = layoutInflater.inflate(R.layout.activity_popup_test, null, false)
    var missingId = 0
    // Breaking out of this block reports the first view that is missing.
    f@ do {
      // Lookups run in this order, so when several buttons are missing only the first one here is
      // reported; a view of another type under one of these IDs fails the nullable Button cast
      // with ClassCastException instead.
      val deleteAllInventory = rootView.findViewById<View>(R.id.deleteAllInventory) as Button?
      if ((deleteAllInventory == null)) {
        missingId = R.id.deleteAllInventory
        break@f
      }
      val deleteAllOrder = rootView.findViewById<View>(R.id.deleteAllOrder) as Button?
      if ((deleteAllOrder == null)) {
        missingId = R.id.deleteAllOrder
        break@f
      }
      val deleteInventory = rootView.findViewById<View>(R.id.deleteInventory) as Button?
      if ((deleteInventory == null)) {
        missingId = R.id.deleteInventory
        break@f
      }
      val deleteOrder = rootView.findViewById<View>(R.id.deleteOrder) as Button?
      if ((deleteOrder == null)) {
        missingId = R.id.deleteOrder
        break@f
      }
      val logOut = rootView.findViewById<View>(R.id.logOut) as Button?
      if ((logOut == null)) {
        missingId = R.id.logOut
        break@f
      }
      val productAdded = rootView.findViewById<View>(R.id.productAdded) as Button?
      if ((productAdded == null)) {
        missingId = R.id.productAdded
        break@f
      }
      val productSendAFail = rootView.findViewById<View>(R.id.productSendAFail) as Button?
      if ((productSendAFail == null)) {
        missingId = R.id.productSendAFail
        break@f
      }
      val productSendAFailAuth = rootView.findViewById<View>(R.id.productSendAFailAuth) as Button?
      if ((productSendAFailAuth == null)) {
        missingId = R.id.productSendAFailAuth
        break@f
      }
      val productSendSuccess = rootView.findViewById<View>(R.id.productSendSuccess) as Button?
      if ((productSendSuccess == null)) {
        missingId = R.id.productSendSuccess
        break@f
      }
      val supportCall = rootView.findViewById<View>(R.id.supportCall) as Button?
      if ((supportCall == null)) {
        missingId = R.id.supportCall
        break@f
      }
      val syncData = rootView.findViewById<View>(R.id.syncData) as Button?
      if ((syncData == null)) {
        missingId = R.id.syncData
        break@f
      }
      val syncFailAuth = rootView.findViewById<View>(R.id.syncFailAuth) as Button?
      if ((syncFailAuth == null)) {
        missingId = R.id.syncFailAuth
        break@f
      }
      val syncFailBasic = rootView.findViewById<View>(R.id.syncFailBasic) as Button?
      if ((syncFailBasic == null)) {
        missingId = R.id.syncFailBasic
        break@f
      }
      // The inflated root must be a ScrollView, otherwise this cast throws ClassCastException.
      binding =
          ActivityPopupTestBinding((rootView as ScrollView), deleteAllInventory, deleteAllOrder, deleteInventory, deleteOrder, logOut, productAdded, productSendAFail, productSendAFailAuth, productSendSuccess, supportCall, syncData, syncFailAuth, syncFailBasic)
      // Content is set only after every lookup succeeded, so a missing view never leaves a partly
      // bound screen on display.
      setContentView(rootView)
      // Buttons share three listener classes told apart by index, and no two buttons get the same
      // class and index pair; index 1, for example, goes to deleteOrder, deleteAllOrder and
      // syncData through three different classes.
      binding.logOut.setOnClickListener(PopupTestClickListener(this, 0))
      binding.deleteOrder.setOnClickListener(PopupTestOrderClickListener(this, 1))
      binding.deleteAllOrder.setOnClickListener(PopupTestSyncClickListener(this, 1))
      binding.deleteInventory.setOnClickListener(PopupTestClickListener(this, 2))
      binding.deleteAllInventory.setOnClickListener(PopupTestOrderClickListener(this, 2))
      binding.syncFailBasic.setOnClickListener(PopupTestSyncClickListener(this, 2))
      binding.syncFailAuth.setOnClickListener(PopupTestClickListener(this, 3))
      binding.productAdded.setOnClickListener(PopupTestOrderClickListener(this, 3))
      binding.productSendSuccess.setOnClickListener(PopupTestSyncClickListener(this, 3))
      binding.productSendAFail.setOnClickListener(PopupTestClickListener(this, 4))
      binding.productSendAFailAuth.setOnClickListener(PopupTestOrderClickListener(this, 0))
      binding.supportCall.setOnClickListener(PopupTestSyncClickListener(this, 0))
      binding.syncData.setOnClickListener(PopupTestClickListener(this, 1))
      // Returning here skips the throw below, which is reached only through a break.
      return
    } while (false)
    // getResourceName turns the recorded ID into its full resource name for the message.
    throw NullPointerException(("Missing required view with ID: ".plus(rootView.getResources().getResourceName(missingId))))
  }
}
