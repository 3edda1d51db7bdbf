package loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.melledor.med.order.data.local.db_entities.Inventory;

import java.util.List;

/**
 * Loads the archived inventories off the main thread, for the inventory history list.
 */
public class InventoryHistoryLoader extends AsyncTaskLoader<List<Inventory>> {

    public InventoryHistoryLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Inventory> loadInBackground() {
        return Inventory.allArchived();
    }
}
