package de.melledor.med.mobilescanner.history;

import adapters.InventoryHistoryAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.melledor.med.mobilescanner.widget.ProgressBarCircularIndeterminate;
import de.melledor.med.order.googleplay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loaders.InventoryHistoryLoader;

import org.joda.time.format.DateTimeFormat;

/**
 * {@link InventoryHistoryFragment} is responsible for:
 * <ul>
 * <li>Show the list of inventories.</li>
 * <li>Pass the id of the selected inventory to the {@link InventoryHistoryListener}.</li>
 * </ul>
 *
 */
public class InventoryHistoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public InventoryHistoryAdapter adapter;

    public InventoryHistoryListener listener;

    public ListView listView;
    public ProgressBarCircularIndeterminate progressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement InventoryHistoryListener, or this throws at once. This
        // is what lets onItemClick call listener without a null check.
        if (context instanceof InventoryHistoryListener) {
            listener = (InventoryHistoryListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement InventoryHistoryFragmentListener");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The loader callbacks touch progressBar and listView, which are only assigned in onCreateView. onCreateView
        // must therefore have run before any callback fires.
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_inventory, container, false);
        progressBar = (ProgressBarCircularIndeterminate) view.findViewById(R.id.history_inventory_progress);
        listView = (ListView) view.findViewById(R.id.history_inventory_list);

        View emptyView = view.findViewById(R.id.history_inventory_list_empty);

        // The empty view shows whenever the list has no rows, including before any adapter is set.
        listView.setEmptyView(emptyView);

        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's id for the row rather than the raw position. The position refers to
        // the reversed order built in onLoadFinished.
        listener.onInventoryItemClicked(adapter.getItemId(position));
    }

    /**
     * {@link InventoryHistoryFragment}'s listener to the container activity.
     */
    public interface InventoryHistoryListener {
        /**
         * {@link InventoryHistoryFragment} passes the selected inventory id to the container activity.
         *
         * @param id of the selected inventory.
         */
        void onInventoryItemClicked(long id);
    }

    /**
     * onCreateLoader shows the progress bar and creates the loader. onLoadFinished hides it and
     * fills the list. onLoaderReset only hides it.
     */
    public final LoaderManager.LoaderCallbacks loaderCallbacks
            = new LoaderManager.LoaderCallbacks() {

        @Override
        public void onLoaderReset(Loader loader) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // The loader's list is cast without a type check and copied. The copy is reversed and
            // backs the adapter.
            List items = new ArrayList((List) data);
            progressBar.setVisibility(View.GONE);

            // Newest inventories first
            Collections.reverse(items);
            Context context = getContext();
            adapter = new InventoryHistoryAdapter(context, R.layout.row_history_inventory, items);
            adapter.dateFormatter = DateTimeFormat.forPattern("dd.MM.yyyy");
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapter.items = items;
            adapter.layoutResId = R.layout.row_history_inventory;
            listView.setAdapter(adapter);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            progressBar.setVisibility(View.VISIBLE);
            return new InventoryHistoryLoader(getContext());
        }
    };
}
