/*
 * Abstract base combining application-level entry points: the fragment context flag, the retained
 * component builder, the application injector and one component interface per background worker.
 * Its implementer must supply each worker component's methods together with AppEntryPoint.inject,
 * the call BaseApplication.onCreate makes through the generated component.
 */
package app.di;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

import de.melledor.med.order.sync.availability.AvailabilityCheckWorker;
import de.melledor.med.order.sync.data_sync.DataSyncWorker;
import de.melledor.med.order.sync.shared_basket.AddItemToSharedBasketWorker;
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorker;

public abstract class BaseWorkerComponent implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent, AppEntryPoint, AvailabilityCheckWorker.CheckComponent, DataSyncWorker.SyncComponent, AddItemToSharedBasketWorker.AddItemComponent, SharedBasketSyncWorker.BasketSyncComponent {

}
