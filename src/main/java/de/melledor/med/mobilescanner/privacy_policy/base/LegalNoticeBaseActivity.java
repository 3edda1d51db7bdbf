/*
 * At construction it registers a callback that runs inject() once the activity has a context.
 * inject() then hands this activity to the generated component as a LegalNoticeActivity.
 */
package de.melledor.med.mobilescanner.privacy_policy.base;

public abstract class LegalNoticeBaseActivity extends WebInfoActivity {
    public boolean noticeAccepted = false;

    public LegalNoticeBaseActivity() {
        addOnContextAvailableListener(new AcceptCallback(this));
    }

    // Only the first call hands this activity to the component
    @Override
    public final void inject() {
        if (!this.noticeAccepted) {
            // Set before the handoff, so a repeat call made during handleAccept does nothing. The
            // cast below requires the runtime class to be LegalNoticeActivity.
            this.noticeAccepted = true;
            ((NoticeAcceptHandler) generatedComponent()).handleAccept((LegalNoticeActivity) this);
        }
    }
}
