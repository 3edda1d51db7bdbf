/*
 * Holds the views of the address list screen: the list, a loading view, a sync-failure view, a
 * sync label, a restart-sync text, an info icon and an empty-list text. The constructor only
 * stores them; which view shows is left to the caller.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * View binding of layout activity_select_address_list (billing/delivery address lists).
 */
public final class ActivitySelectAddressListBinding {
    public final FrameLayout root;
    public final ListView addressListView;
    public final LinearLayout addressLoadingView;
    public final LinearLayout dataSyncFailView;
    public final TextView dataSyncLabel;
    public final ImageView itemSentInfoIcon;
    public final TextView noAddressesView;
    /**
     * A TextView, not a Button, so a click listener is set on it as on any view.
     */
    public final TextView restartSyncNowBtn;

    /**
     * Parameters after root run in alphabetical order of the names, matching the field list.
     */
    public ActivitySelectAddressListBinding(FrameLayout root, ListView addressListView, LinearLayout addressLoadingView,
                                            LinearLayout dataSyncFailView, TextView dataSyncLabel,
                                            ImageView itemSentInfoIcon, TextView noAddressesView,
                                            TextView restartSyncNowBtn) {
        this.root = root;
        this.addressListView = addressListView;
        this.addressLoadingView = addressLoadingView;
        this.dataSyncFailView = dataSyncFailView;
        this.dataSyncLabel = dataSyncLabel;
        this.itemSentInfoIcon = itemSentInfoIcon;
        this.noAddressesView = noAddressesView;
        this.restartSyncNowBtn = restartSyncNowBtn;
    }
}
