/*
 * Abstract base that gathers every interface the activity-level component must implement: Hilt's
 * ActivityComponent, the default view model factory and fragment builder entry points, the
 * generated component marker, and one injector interface per screen. ActivityComponentImpl extends
 * it and supplies the method bodies, so listing a new screen injector here requires a matching
 * method there.
 */
package app.di;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import de.melledor.med.mobilescanner.login.LoginComponent;
import de.melledor.med.mobilescanner.main.MenuComponent;
import de.melledor.med.mobilescanner.privacy_policy.base.NoticeAcceptHandler;
import de.melledor.med.order.ui.basket.BasketInjector;
import de.melledor.med.order.ui.inventory.InventoryActivityInjector;
import de.melledor.med.order.ui.order_history.HistoryOrderItemDetailsInjector;
import de.melledor.med.order.ui.problem_report.ProblemReportInjector;
import de.melledor.med.order.ui.settings.AddressListInjector;

import entry.ActivityEntryInjector;
import ui2.SettingsInjector;

/**
 * Declares no members of its own; every abstract method comes from the listed interfaces.
 */
public abstract class BaseActivityComponent implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent, ActivityEntryInjector, LoginComponent, MenuComponent, NoticeAcceptHandler, SettingsInjector, BasketInjector, InventoryActivityInjector, HistoryOrderItemDetailsInjector, ProblemReportInjector, AddressListInjector {
}
