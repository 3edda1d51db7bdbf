/*
 * TimerTask that asks the held BasketViewModel to recheck availability each time its Timer fires
 * it; run executes on that Timer's thread.
 */
package de.melledor.med.order.ui.basket;

import java.util.TimerTask;

public final class BasketRefreshTask extends TimerTask {

    public final BasketViewModel viewModel;

    public BasketRefreshTask(BasketViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        BasketViewModel vm = this.viewModel;
        vm.recheckAvailability();
    }
}
