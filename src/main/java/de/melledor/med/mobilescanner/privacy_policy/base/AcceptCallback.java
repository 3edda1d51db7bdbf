package de.melledor.med.mobilescanner.privacy_policy.base;

import callbacks.BackPressedListener;

/**
 * Back-press listener whose onAccept forwards to the owner's acceptNotice.
 */
public final class AcceptCallback implements BackPressedListener {

    public final LegalNoticeBaseActivity owner;

    public AcceptCallback(LegalNoticeBaseActivity legalNoticeBaseActivity) {
        this.owner = legalNoticeBaseActivity;
    }

    @Override
    public final void onAccept() {
        this.owner.acceptNotice();
    }
}
