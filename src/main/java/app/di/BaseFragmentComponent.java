/*
 * Abstract base listing what the fragment-level component must implement: Hilt's
 * FragmentComponent, the fragment view model factory entry point, the generated component marker
 * and one injector per fragment or dialog. FragmentComponentImpl extends it, so a new injector
 * interface here needs a matching method there.
 */
package app.di;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import de.melledor.med.order.ui.basket.BasketFragmentInjector;
import de.melledor.med.order.ui.data_sync.DataSyncDialogInjector;
import de.melledor.med.order.ui.logout.LogoutDialogInjector;
import de.melledor.med.order.ui.order_history.OrdersHistoryFragmentInjector;
import de.melledor.med.order.ui.overflow.OverflowDialogInjector;
import de.melledor.med.order.ui.sync.SyncFailedDialogInjector;
import de.melledor.med.order.ui.wizard.WizardFragmentInjector;

import policy.PrivacyPolicyFragmentInjector;
import settings.CustomerDetailsFragmentInjector;

/**
 * No members are declared here; all abstract methods are inherited from the listed interfaces.
 */
public abstract class BaseFragmentComponent implements
        FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent, PrivacyPolicyFragmentInjector,
        CustomerDetailsFragmentInjector, BasketFragmentInjector, DataSyncDialogInjector, LogoutDialogInjector, OrdersHistoryFragmentInjector, OverflowDialogInjector,
        SyncFailedDialogInjector, WizardFragmentInjector {
}
