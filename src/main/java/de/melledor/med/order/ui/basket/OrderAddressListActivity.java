/*
 * Address picker for an order: it loads local addresses of the requested type, or syncs them, and
 * returns the chosen id to the caller.
 */
package de.melledor.med.order.ui.basket;

import android.content.Intent;

import kotlin.Unit;
import de.melledor.med.order.ui.settings.BaseAddressListActivity;

public final class OrderAddressListActivity extends BaseAddressListActivity {
    @Override
    public final void loadData() {
        SelectAddressViewModel vm = getViewModel();
        AddressTypeEnum addressType = getAddressType();
        vm.loadLocalAddressesOrSyncData(addressType);
    }

    @Override
    public final void onAddressSelected(long selectedAddressId) {
        // Sends back the type along with the id, so the caller can tell which address list
        // answered.
        Intent intent = new Intent()
                .putExtra("currentSelectedAddress", selectedAddressId)
                .putExtra("addressType", getAddressType());
        Unit unitValue = Unit.INSTANCE;
        setResult(RESULT_OK, intent);
        // Finishes the screen through back navigation after the OK result has been set.
        onBackPressed();
    }

    @Override
    public final long getSelectedAddressId() {
        // Defaults to -1 when the launching intent has no preselected address id.
        return getIntent().getLongExtra("currentSelectedAddress", -1L);
    }
}
