/*
 * Typed access to the basket's address header, with one text view for the delivery address and one
 * for the billing address. inflate follows the same steps as the dialog binding: inflate against
 * parent, attach only on request, then bind by id.
 */
package de.melledor.med.order.googleplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melledor.med.order.googleplay.R;

/**
 * Hand-written view binding for layout header_order_addresses (the basket's address header).
 */
public final class HeaderOrderAddressesBinding {
    private final LinearLayout rootView;
    public final TextView deliveryView;
    public final TextView billingView;

    private HeaderOrderAddressesBinding(LinearLayout rootView, TextView deliveryView, TextView billingView) {
        this.rootView = rootView;
        this.deliveryView = deliveryView;
        this.billingView = billingView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static HeaderOrderAddressesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the check below, so bind always gets the header's own root;
        // inflating with attach set to true would return the parent instead.
        View root = inflater.inflate(R.layout.header_order_addresses, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HeaderOrderAddressesBinding bind(View view) {
        return new HeaderOrderAddressesBinding((LinearLayout) view,
                (TextView) view.findViewById(R.id.deliveryView),
                (TextView) view.findViewById(R.id.billingView));
    }
}
