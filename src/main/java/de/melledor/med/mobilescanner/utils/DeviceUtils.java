/*
 * Static helpers for the app's version name, a readable device name, a UUID derived from the
 * Android ID, and a short Crouton banner styled by a CroutonStyle.
 */
package de.melledor.med.mobilescanner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import de.melledor.med.order.googleplay.R;

import java.util.UUID;

public final class DeviceUtils {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getDeviceName() {
        String str = Build.MANUFACTURER;
        String str2 = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it (case-sensitive). Maker
        // "ABC" with model "ABC 5" gives "ABC 5"; with model "5" it also gives "ABC 5".
        if (str2.startsWith(str)) {
            return str2;
        }
        return str + " " + str2;
    }

    public static String getDeviceId(Context context) {
        // Concatenating with "" turns a null id into the text "null", which is then hashed like
        // any other id.
        String str = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        // The fixed value 9774d56d682e549c is replaced by a random id
        UUID uuid = "9774d56d682e549c".equals(str) ? UUID.randomUUID() : new UUID(str.hashCode(), str.hashCode());
        // Both halves of the UUID come from the same 32-bit hash, so a given id always maps to the
        // same UUID. The fixed-value branch gives a new UUID on every call.
        return uuid.toString();
    }

    public static void showCrouton(Activity activity, String text, CroutonStyle croutonStyle) {
        // Clears any queued or showing croutons first, so only this message appears.
        Crouton.cancelAllCroutons();

        Configuration.Builder configBuilder = new Configuration.Builder();
        configBuilder.setDuration(2000);
        configBuilder.setInAnimation(R.anim.crouton_slide_in);
        configBuilder.setOutAnimation(R.anim.crouton_slide_out);
        Configuration config = configBuilder.build();

        Style.Builder appearanceBuilder = new Style.Builder();
        appearanceBuilder.setGravity(1);
        appearanceBuilder.setConfiguration(config);
        int color = -13388315;
        // The color is picked by enum position, so reordering CroutonStyle changes colors.
        // Ordinals past 2 keep the same color as ordinal 1.
        int ordinal = croutonStyle.ordinal();
        if (ordinal == 0) {
            color = -48060;
        } else if (ordinal == 1) {
            color = -13388315;
        } else if (ordinal == 2) {
            color = -6697984;
        }
        appearanceBuilder.setBackgroundColorValue(color);
        appearanceBuilder.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.crouton_height));
        Style appearance = appearanceBuilder.build();
        Crouton message = Crouton.makeText(activity, text, appearance);

        message.show();
    }
}
