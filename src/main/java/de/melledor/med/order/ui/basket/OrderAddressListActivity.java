package de.melledor.med.order.ui.basket;

import android.content.Intent;

import a9.ResultChecker;
import primitives.UnitValue;
import de.melledor.med.order.ui.settings.BaseAddressListActivity;

/**
 * Address picker opened from the basket; it returns the chosen address id to its caller.
 */
public final class OrderAddressListActivity extends BaseAddressListActivity {
    @Override
    public final void loadData() {
        SelectAddressViewModel vm = getViewModel();
        AddressTypeEnum addressType = getAddressType();
        // Loads local addresses or syncs them, for the current address type.
        ResultChecker.launch(androidx.compose.foundation.layout.o_2.G(vm), null, null,
                new SelectAddressViewModel$loadLocalAddressesOrSyncData$1(vm, addressType, null),
                3);
    }

    @Override
    public final void onAddressSelected(long selectedAddressId) {
        // Uses the same key that getSelectedAddressId reads, so the result can be passed back in
        // as the next preselection.
        Intent intent = new Intent()
                .putExtra("currentSelectedAddress", selectedAddressId)
                .putExtra("addressType", getAddressType());
        UnitValue unitValue = UnitValue.INSTANCE;
        // The result is set before leaving, otherwise the caller would receive no data.
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public final long getSelectedAddressId() {
        // -1 means no address was preselected.
        return getIntent().getLongExtra("currentSelectedAddress", -1L);
    }
}
