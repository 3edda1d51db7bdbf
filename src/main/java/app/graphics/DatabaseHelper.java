package app.graphics;

import android.content.Context;

import app.heartbeat.HeartbeatStore;

import com.google.firebase.inject.Provider;

/**
 * Hands out the heartbeat store kept for the named app.
 */
public final class DatabaseHelper implements Provider<HeartbeatStore> {
    private final HeartbeatStore store = new HeartbeatStore();

    public DatabaseHelper(Context context, String name) {
    }

    @Override
    public HeartbeatStore get() {
        return store;
    }
}
