/*
 * Handles a SyncFailedDialog button by index: 0 calls DataSyncManager.syncCatalog only when
 * Version.isCatalogExisting is true, then dismisses either way; any other index only dismisses the
 * dialog.
 */
package de.melledor.med.order.ui.sync

import de.melledor.med.order.data.local.db_entities.Version
import de.melledor.med.order.sync.data_sync.DataSyncManager

public  class SyncCatalogClickListener(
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
