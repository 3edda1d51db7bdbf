/*
 * Passes the activity's context-available event on to LegalNoticeBaseActivity.inject(), whose own
 * flag limits the handoff to the component to one call.
 */
package de.melledor.med.mobilescanner.privacy_policy.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Context-available listener that has the owner injected (once).
 */
public final class AcceptCallback implements OnContextAvailableListener {

    public final LegalNoticeBaseActivity owner;

    public AcceptCallback(LegalNoticeBaseActivity legalNoticeBaseActivity) {
        this.owner = legalNoticeBaseActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        // The context argument is ignored; only the owner is used.
        this.owner.inject();
    }
}
