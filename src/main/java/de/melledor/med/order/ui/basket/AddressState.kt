/*
 * Models address loading as four states: loading, syncing, a loaded address list, or a sync
 * failure carrying its exception.
 */
package de.melledor.med.order.ui.basket

import de.melledor.med.order.data.local.db_entities.Address

sealed class AddressState {
  object Loading : AddressState()
  object Syncing : AddressState()
  data class Loaded(val addressList: List<Address>) : AddressState()
  data class DataSyncFail(val exception: Exception) : AddressState()
}
