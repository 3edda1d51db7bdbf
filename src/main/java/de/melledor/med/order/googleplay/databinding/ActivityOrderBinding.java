/*
 * Typed access to the basket screen's product list and its send and delete-all buttons. inflate
 * creates the tree with no parent and hands it to bind, which casts the root to LinearLayout and
 * resolves each child by id once, so later use of the fields needs no lookup.
 */
package de.melledor.med.order.googleplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.melledor.med.order.googleplay.R;

/**
 * Hand-written view binding for layout activity_order (the basket screen).
 */
public final class ActivityOrderBinding {
    private final LinearLayout rootView;
    public final ListView productListView;
    public final Button sendOrderBtn;
    public final Button deleteAllBtn;

    private ActivityOrderBinding(LinearLayout rootView, ListView productListView, Button sendOrderBtn, Button deleteAllBtn) {
        this.rootView = rootView;
        this.productListView = productListView;
        this.sendOrderBtn = sendOrderBtn;
        this.deleteAllBtn = deleteAllBtn;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOrderBinding inflate(LayoutInflater inflater) {
        // With a null parent, the layout_ attributes of the layout's root element are not applied.
        return bind(inflater.inflate(R.layout.activity_order, null, false));
    }

    public static ActivityOrderBinding bind(View view) {
        return new ActivityOrderBinding((LinearLayout) view,
                (ListView) view.findViewById(R.id.productListView),
                (Button) view.findViewById(R.id.sendOrderBtn),
                (Button) view.findViewById(R.id.deleteAllBtn));
    }
}
