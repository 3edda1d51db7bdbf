package de.melledor.med.mobilescanner.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Forwards onContextAvailable() to the activity's inject(), which takes effect at most once.
 */
public final class MenuCallback implements OnContextAvailableListener {

    public final MenuActivityBase activity;

    public MenuCallback(MenuActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        activity.inject();
    }

}
