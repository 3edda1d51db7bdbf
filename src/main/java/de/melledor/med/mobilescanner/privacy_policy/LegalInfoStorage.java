/*
 * Keeps two acceptance flags, one for the policy and one for the notice, in a private preferences
 * file. Each flag reads and writes the key made of its prefix plus "accepted", so the keys are
 * policy_accepted and notice_accepted.
 */
package de.melledor.med.mobilescanner.privacy_policy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class LegalInfoStorage {
    public final SharedPreferences prefs;
    public final PrefixedFlag policyStore;
    public final PrefixedFlag noticeStore;

    public LegalInfoStorage(Context context) {
        this.prefs = context.getSharedPreferences("legal_info_storage", Context.MODE_PRIVATE);
        this.policyStore = new PrefixedFlag("policy_");
        this.noticeStore = new PrefixedFlag("notice_");
    }

    /**
     * This is an inner class, so every flag uses the enclosing instance's single preferences file.
     */
    public final class PrefixedFlag {
        public final String prefix;

        public PrefixedFlag(String prefix) {
            this.prefix = prefix;
        }

        /**
         * The preferences file both flags live in.
         */
        public final SharedPreferences getPrefs() {
            return LegalInfoStorage.this.prefs;
        }

        public final boolean isAccepted() {
            // A key that was never written reads as false, meaning not accepted.
            return LegalInfoStorage.this.prefs.getBoolean(this.prefix + "accepted", false);
        }

        @SuppressLint("ApplySharedPref")
        public final void setAccepted(boolean accepted) {
            SharedPreferences.Editor edit = LegalInfoStorage.this.prefs.edit();
            // commit() writes synchronously, so the flag is stored by the time this returns.
            edit.putBoolean(this.prefix + "accepted", accepted).commit();
        }
    }
}
