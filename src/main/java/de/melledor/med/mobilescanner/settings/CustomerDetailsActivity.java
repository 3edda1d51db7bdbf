/*
 * Hosts CustomerDetailsFragment in a container under the settings title.
 */
package de.melledor.med.mobilescanner.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui2.CustomerDetailsFragment;

import de.melledor.med.order.googleplay.R;

import app.order.ui.BaseActivity;

public class CustomerDetailsActivity extends BaseActivity {
    @Override
    public final String getScreenName() {
        return "Customer Details";
    }

    @Override
    public final void onAfterCreate() {
        setTitle(R.string.menu_settings);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_customer_details);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it, and adding it again would put a second copy in the container.
        if (bundle == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, new CustomerDetailsFragment(), null);
            transaction.commit();
        }
        onAfterCreate();
    }
}
