/*
 * Feeds a list view from a list of inventories: getCount and getItem read that list by position,
 * and getView reuses or inflates a row, then prints the entry's timestamp into its date label with
 * dateFormatter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.melledor.med.order.data.local.db_entities.Inventory;
import de.melledor.med.order.googleplay.R;

import java.util.List;

import org.joda.time.format.DateTimeFormatter;

/**
 * Rows of the inventory history list: each shows the inventory's date; the row id is the
 * inventory id.
 */
public class InventoryHistoryAdapter extends BaseAdapter {

    public final Context context;
    public int layoutResId;
    public List<Inventory> items;
    /**
     * Not set by the constructor; getView calls it for every row, so it must be assigned before
     * the list first draws.
     */
    public DateTimeFormatter dateFormatter;

    public InventoryHistoryAdapter(Context context, int layoutResId, List<Inventory> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Inventory getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; attachToRoot is false because the list view adds
        // the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResId, parent, false);
        TextView dateView = view.findViewById(R.id.history_inventory_date);
        dateView.setText(dateFormatter.print(getItem(position).getTimestamp()));
        return view;
    }
}
