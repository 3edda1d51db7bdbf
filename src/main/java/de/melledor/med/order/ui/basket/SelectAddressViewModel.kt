package de.melledor.med.order.ui.basket

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.melledor.med.order.data.local.AddressLocalSource

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import domain.RepositoryResult
import reporting.ErrorReporter

import repository.AddressRepository
import repository.SettingsRepository

/**
 * Screen state for picking an address of one type: every load first shows Loading or Syncing, then
 * Loaded or DataSyncFail.
 */
class SelectAddressViewModel(
    private val settingsRepository: SettingsRepository,
    private val addressRepository: AddressRepository,
    private val addressLocalSource: AddressLocalSource
) : ViewModel() {

    // the address screen state
    val state = MutableLiveData<AddressState>(AddressState.Loading)

    // get default address id, blocking the caller until it is read
    fun getDefaultAddressId(addressType: AddressTypeEnum): Long? = runBlocking {
        addressLocalSource.getDefaultAddressId(addressType)
    }

    // load addresses from db based on the address type
    private suspend fun getAddresses(addressType: AddressTypeEnum) = when (addressType) {
        AddressTypeEnum.BILLING -> addressLocalSource.getAllBilling()
        AddressTypeEnum.DELIVERY -> addressLocalSource.getAllDelivery()
    }

    fun loadLocalAddresses(addressType: AddressTypeEnum) {
        viewModelScope.launch {
            // load local addresses and update state
            state.postValue(AddressState.Loading)

            val addresses = getAddresses(addressType)
            state.postValue(AddressState.Loaded(addresses))
        }
    }

    fun loadLocalAddressesOrSyncData(addressType: AddressTypeEnum) {
        viewModelScope.launch {
            // load local addresses and update state
            state.postValue(AddressState.Loading)

            val addresses = getAddresses(addressType)
            // Only an empty local list triggers a backend sync; any stored address is shown
            // without contacting the backend.
            if (addresses.isNotEmpty()) {
                state.postValue(AddressState.Loaded(addresses))
            } else {
                // no local addresses, log exception and restart sync
                val exception = IllegalStateException("Device has no ${addressType.name} addresses")
                ErrorReporter.report(exception)

                // Runs in the same coroutine, so Syncing replaces Loading before the sync result
                // arrives.
                performDataSyncAndLoadAddresses(addressType)
            }
        }
        // if db is empty while loading, the sync is done now
    }

    fun restartSyncNow(addressType: AddressTypeEnum) {
        // sync addresses with backend and reload them from db
        viewModelScope.launch {
            performDataSyncAndLoadAddresses(addressType)
        }
    }

    private suspend fun performDataSyncAndLoadAddresses(addressType: AddressTypeEnum) {
        state.postValue(AddressState.Syncing)
        // update GDPR info
        settingsRepository.fetchSettings()

        val result = addressRepository.syncAddresses()

        // Any non-Success result counts as failure; addresses are reread only after a successful
        // sync, and that list may still be empty.
        if (result is RepositoryResult.Success) {
            // at this point addresses has been loaded and save in to db
            // collect the addresses and show them
            val addresses = getAddresses(addressType)
            state.postValue(AddressState.Loaded(addresses))
        } else {
            // A new RuntimeException is stored, so observers learn only that the sync failed, not
            // why.
            state.postValue(AddressState.DataSyncFail(RuntimeException()))
            // something went wrong, sync failed, log the exception
            val exception =
                IllegalStateException("Device has no ${addressType.name} addresses after backend sync")
            ErrorReporter.report(exception)
        }
    }

    fun saveDefaultAddress(addressType: AddressTypeEnum, addressId: Long) {
        // Returns before the id is stored.
        viewModelScope.launch {
            when (addressType) {
                AddressTypeEnum.BILLING -> {
                    addressLocalSource.saveDefaultBillingAddress(addressId)
                }

                AddressTypeEnum.DELIVERY -> {
                    addressLocalSource.saveDefaultShippingAddress(addressId)
                }
            }
        }
    }
}
