package de.melledor.med.mobilescanner.login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Forwards onContextAvailable to the activity's inject(), which takes effect at most once.
 */
public final class LoginCallback implements OnContextAvailableListener {

    public final LoginActivityBase activity;

    public LoginCallback(LoginActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        activity.inject();
    }

}
