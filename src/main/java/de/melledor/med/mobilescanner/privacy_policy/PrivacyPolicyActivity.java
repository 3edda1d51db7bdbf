/*
 * Shows the privacy policy in one of two modes, chosen by the "is_mandatory_mode" intent extra. In
 * mandatory mode the user first sees PolicyIntroFragment, whose button calls showPolicy to swap in
 * PrivacyPolicyFragment. In that mode back and up cannot leave the screen, so it finishes only
 * through onPolicyAccepted. Otherwise the policy fragment shows at once with a close icon, and
 * back finishes the activity.
 */
package de.melledor.med.mobilescanner.privacy_policy;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.melledor.med.order.googleplay.R;

import app.order.ui.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity implements PolicyIntroFragment.OnShowPolicyListener, PrivacyPolicyFragment.PolicyListener {
    public boolean isMandatory;

    @Override
    public final void applyBackTransition() {
        applyDismissTransition();
    }

    @Override
    public final void finishWithTransition() {
        super.finishWithTransition();
    }

    @Override
    public final String getScreenName() {
        return "Privacy policy";
    }

    @Override
    public final void onAfterCreate() {
        setTitle(R.string.menu_privacy_policy);
        // Mandatory mode hides the up button so the screen cannot be left before acceptance.
        // isMandatory must already be set when this runs, and onCreate sets it first.
        if (this.isMandatory) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                return;
            }
            return;
        }
        showCloseIcon();
    }

    @Override
    public final void onBackPressed() {
        // In mandatory mode back is swallowed: neither super.onBackPressed nor finish runs.
        if (!this.isMandatory) {
            super.finishWithTransition();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Fragment fragment;
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment_container);
        this.isMandatory = getIntent().getBooleanExtra("is_mandatory_mode", false);
        // On recreation the fragment manager restores the existing fragment, so a fragment is
        // added only on a fresh start.
        if (bundle == null) {
            if (this.isMandatory) {
                fragment = new PolicyIntroFragment();
            } else {
                fragment = new PrivacyPolicyFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("MANDATORY_MODE", false);
                fragment.setArguments(bundle2);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
        }
        onAfterCreate();
    }

    @Override
    public final void onPolicyAccepted() {
        super.finishWithTransition();
    }

    @Override
    public final void showPolicy() {
        boolean mandatory = this.isMandatory;
        Fragment fragment = new PrivacyPolicyFragment();
        Bundle bundle = new Bundle();
        // Passes the current mode under MANDATORY_MODE, whereas the non-mandatory path in onCreate
        // always passes false.
        bundle.putBoolean("MANDATORY_MODE", mandatory);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.getClass();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses replace, not add, so the intro fragment leaves the container.
        transaction.replace(R.id.container, fragment, PrivacyPolicyFragment.class.getSimpleName());
        transaction.commit();
    }
}
