/*
 * Maps a numeric quirk id to a device model pattern, a settings record and a set of
 * Camera.Parameters tweaks. The constructor fixes the pattern and settings once from the id, and
 * the getters hand them to the CameraQuirks base. applyParameters switches on the same id to write
 * vendor keys, exposure, preview size or frame rate. Ids 1 to 6 have their own pattern, and 0 and
 * any other value share the last one, while applyParameters has a separate branch for 0.
 */
package camera.quirks;

import android.hardware.Camera;

import cameracore.CameraQuirks;
import cameracore.QuirkSettings;

public final class CameraParamsQuirk extends CameraQuirks {
    public final int quirkId;
    public final String modelPattern;
    public final QuirkSettings settings;

    /**
     * Both final fields are assigned on every branch, and each branch returns at once so none
     * falls through into the next.
     */
    public CameraParamsQuirk(int index) {
        this.quirkId = index;
        switch (this.quirkId) {
            case 1:
                this.modelPattern = "glass 2 \\(oem\\)";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 249);
                return;
            case 2:
                this.modelPattern = "nexus 5|nexus 6p";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 251);
                return;
            case 3:
                this.modelPattern = "scanpal eda50";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 249);
                return;
            case 4:
                this.modelPattern = "fz-n1";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 253);
                return;
            case 5:
                this.modelPattern = "sm-t365.*";
                this.settings = QuirkSettings.copy(this.baseSettings, false, true, true, 0.0f, false, false, false, 224);
                return;
            case 6:
                this.modelPattern = "gt-s536.*";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 249);
                return;
            default:
                this.modelPattern = "carbon mobile 5";
                this.settings = QuirkSettings.copy(this.baseSettings, false, true, false, -1.0f, false, false, false, 241);
                return;
        }
    }

    @Override
    public final String getModelPattern() {
        return this.modelPattern;
    }

    @Override
    public final QuirkSettings getSettings() {
        return this.settings;
    }

    @Override
    public final void applyParameters(Camera.Parameters parameters) {
        switch (this.quirkId) {
            case 0:
                parameters.set("sharpness", 0);
                parameters.set("mce", "disable");
                parameters.set("contrast", 0);
                // Math.max clamps the configured exposure to no lower than -1.0, so -1.0 and 0.0
                // pass unchanged while a value such as -2.0 becomes -1.0.
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                CameraQuirks.setOptionEnabled(parameters, false);
                return;
            case 1:
                CameraQuirks.setOptionEnabled(parameters, false);
                // Unlike the other branches, this one uses a fixed -1.5 and bypasses the clamp.
                CameraQuirks.applyExposure(parameters, -1.5f);
                // Reorders the preview size into landscape by making the longer side the width, so
                // 480x640 becomes 640x480 and 640x480 stays as it is.
                parameters.setPreviewSize(Math.max(parameters.getPreviewSize().width, parameters.getPreviewSize().height), Math.min(parameters.getPreviewSize().width, parameters.getPreviewSize().height));
                return;
            case 2:
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                // Prefer a 7-30 fps range, else the lowest minimum with a 30 fps maximum
                for (int[] fpsRange : parameters.getSupportedPreviewFpsRange()) {
                    // Camera fps ranges are frames per second times 1000, so 7000 and 30000 mean 7
                    // and 30 fps; an exact match wins and ends the method.
                    if (fpsRange[0] == 7000 && fpsRange[1] == 30000) {
                        parameters.setPreviewFpsRange(7000, 30000);
                        return;
                    }
                }
                int[] fpsRange2 = null;
                // The search starts at 30000 with a strict comparison, so a range whose minimum is
                // 30000 is never picked; given 15000-30000, 10000-30000 and 7500-24000 it picks
                // 10000-30000.
                int i = 30000;
                for (int[] fpsRange3 : parameters.getSupportedPreviewFpsRange()) {
                    int i2 = fpsRange3[0];
                    if (i2 < i && fpsRange3[1] == 30000) {
                        fpsRange2 = fpsRange3;
                        i = i2;
                    }
                }
                if (fpsRange2 != null) {
                    parameters.setPreviewFpsRange(fpsRange2[0], fpsRange2[1]);
                    return;
                } else {
                    // When no supported range tops out at 30 fps, the preview rate is left alone
                    // and setOptionEnabled is called with false instead.
                    CameraQuirks.setOptionEnabled(parameters, false);
                    return;
                }
            case 3:
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                CameraQuirks.applyPreset(parameters);
                return;
            case 4:
            // Id 4 and any id not listed change nothing.
            default:
                return;
            case 5:
                // Each set overwrites any earlier value stored under that key in parameters.
                parameters.set("slow_ae", "on");
                parameters.set("sw-vdis", "off");
                parameters.set("sharpness", "0");
                parameters.set("video_recording_gamma", "on");
                parameters.set("denoise", "denoise-off");
                parameters.set("zsl", "off");
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                CameraQuirks.setOptionEnabled(parameters, false);
                return;
            case 6:
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                CameraQuirks.applyPreset(parameters);
                return;
        }
    }
}
