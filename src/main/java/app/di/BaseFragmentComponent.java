package app.di;

import component.ComponentMarker;

import de.melledor.med.order.ui.basket.BasketFragmentInjector;
import de.melledor.med.order.ui.data_sync.DataSyncDialogInjector;
import de.melledor.med.order.ui.logout.LogoutDialogInjector;
import de.melledor.med.order.ui.order_history.OrdersHistoryFragmentInjector;
import de.melledor.med.order.ui.overflow.OverflowDialogInjector;
import de.melledor.med.order.ui.sync.SyncFailedDialogInjector;
import de.melledor.med.order.ui.wizard.WizardFragmentInjector;

import policy.PrivacyPolicyFragmentInjector;
import settings.CustomerDetailsFragmentInjector;
import viewmodel.ViewModelFactories;

/**
 * Gathers the fragment and dialog injector interfaces. FragmentComponentImpl must implement each
 * one, including the empty injectors.
 */
public abstract class BaseFragmentComponent implements
        ViewModelFactories.FragmentEntryPoint, ComponentMarker, PrivacyPolicyFragmentInjector,
        CustomerDetailsFragmentInjector, BasketFragmentInjector, DataSyncDialogInjector, LogoutDialogInjector, OrdersHistoryFragmentInjector, OverflowDialogInjector,
        SyncFailedDialogInjector, WizardFragmentInjector {
}
