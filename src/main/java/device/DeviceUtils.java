package device;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Whether the user's storage is unlocked, so heartbeats can be stored. */
    public static boolean isAvailable(Context context) {
        return UserManagerCompat.isUserUnlocked(context);
    }
}
