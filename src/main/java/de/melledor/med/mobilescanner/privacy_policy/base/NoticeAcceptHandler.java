/*
 * Receives the LegalNoticeActivity that LegalNoticeBaseActivity hands over on its first inject()
 * call.
 */
package de.melledor.med.mobilescanner.privacy_policy.base;

public interface NoticeAcceptHandler {
    void handleAccept(LegalNoticeActivity legalNoticeActivity);
}
