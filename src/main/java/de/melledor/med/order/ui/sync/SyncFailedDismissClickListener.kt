/*
 * Handles a SyncFailedDialog button by index: index 0 syncs the catalog through DataSyncManager
 * only if Version reports an existing catalog, then dismisses; every other index simply dismisses.
 */
package de.melledor.med.order.ui.sync

import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.sync.data_sync.DataSyncManager

public  class SyncFailedDismissClickListener(
  public  val dialog: SyncFailedDialog,
  public  val index: Int
) : android.view.View.OnClickListener {
  public  override fun onClick(v: android.view.View) {
    when (index) {
      0 -> {
        if (Version.isCatalogExisting()) 
          DataSyncManager.syncCatalog()
        dialog.dismiss()
      }
      
      else -> {
        dialog.dismiss()
      }
    }
  }
}
