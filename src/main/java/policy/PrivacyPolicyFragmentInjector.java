package policy;

import de.melledor.med.mobilescanner.privacy_policy.PrivacyPolicyFragment;

/**
 * The fragment component implements it; the privacy policy fragment calls it once on attach.
 */
public interface PrivacyPolicyFragmentInjector {
    void injectPrivacyPolicyFragment(PrivacyPolicyFragment privacyPolicyFragment);
}
