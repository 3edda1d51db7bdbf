/*
 * Shows the intro screen of the privacy policy and passes a tap on its button to the host, which
 * must implement OnShowPolicyListener. The host decides what to show next.
 */
package de.melledor.med.mobilescanner.privacy_policy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.melledor.med.order.googleplay.R;

public class PolicyIntroFragment extends Fragment {
    public OnShowPolicyListener listener;

    public interface OnShowPolicyListener {
        void showPolicy();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnShowPolicyListener) {
            this.listener = (OnShowPolicyListener) context;
            return;
        }
        // Fails when the fragment is attached, not at the first tap, if the host lacks the
        // listener.
        throw new RuntimeException(context.toString() + " must implement " + OnShowPolicyListener.class.getSimpleName());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_policy_intro, viewGroup, false);
        // listener is set in onAttach, which runs before onCreateView.
        inflate.findViewById(R.id.show_policy_btn).setOnClickListener(v -> this.listener.showPolicy());
        return inflate;
    }
}
