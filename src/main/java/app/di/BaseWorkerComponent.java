package app.di;

import component.ComponentMarker;

import de.melledor.med.order.sync.availability.AvailabilityCheckWorker;
import de.melledor.med.order.sync.data_sync.DataSyncWorker;
import de.melledor.med.order.sync.shared_basket.AddItemToSharedBasketWorker;
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorker;

import work.WorkerFactories;

/**
 * Adds AppEntryPoint to the four worker interfaces. Any implementation must inject the application
 * as well as build worker dependencies.
 */
public abstract class BaseWorkerComponent implements WorkerFactories.FactoryEntryPoint, dagger.hilt.android.internal.managers.c_2.a_2,
        ComponentMarker, AppEntryPoint, AvailabilityCheckWorker.CheckComponent, DataSyncWorker.SyncComponent, AddItemToSharedBasketWorker.AddItemComponent, SharedBasketSyncWorker.BasketSyncComponent {

}
