/*
 * Couples a device model pattern and QuirkSettings, chosen by an id in the constructor, with
 * Camera.Parameters adjustments chosen by the same id in applyParameters. Ids 1 to 4 have their
 * own pattern, and 0 or any other id shares the default one. applyParameters, however, gives id 0
 * its own branch and sends the rest to its default, which also zeroes sharpness and contrast and
 * disables mce. Every branch writes exposure through CameraQuirks.applyExposure.
 */
package camera.quirks;

import android.hardware.Camera;

import cameracore.CameraQuirks;
import cameracore.QuirkSettings;

public final class SharpnessQuirk extends CameraQuirks {
    public final int quirkId;
    public final String modelPattern;
    public final QuirkSettings settings;

    public SharpnessQuirk(int value) {
        this.quirkId = value;
        switch (this.quirkId) {
            case 1:
                this.modelPattern = "glass 2";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 249);
                return;
            case 2:
                this.modelPattern = "moto g \\(4\\)|motog3";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, true, 0.0f, true, false, false, 224);
                return;
            case 3:
                this.modelPattern = "(sm-j3109|sm-j320).*";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 249);
                return;
            case 4:
                this.modelPattern = "sm-t320.*";
                this.settings = QuirkSettings.copy(this.baseSettings, false, true, false, -1.0f, false, false, false, 240);
                return;
            default:
                this.modelPattern = "m100";
                this.settings = QuirkSettings.copy(this.baseSettings, false, true, true, 0.0f, false, false, false, 240);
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
                // Exposure is clamped to at least -1.0, so a stored -1.0 or 0.0 is kept and -2.0
                // would become -1.0.
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                CameraQuirks.setOptionEnabled(parameters, false);
                return;
            case 1:
                // Here setOptionEnabled runs before exposure, and the preview is then turned to
                // landscape, so 720x1280 becomes 1280x720.
                CameraQuirks.setOptionEnabled(parameters, false);
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                parameters.setPreviewSize(Math.max(parameters.getPreviewSize().width, parameters.getPreviewSize().height), Math.min(parameters.getPreviewSize().width, parameters.getPreviewSize().height));
                return;
            case 2:
                // The value is given as a string here and as an int in the default branch;
                // Camera.Parameters stores both as text, so either yields a sharpness of 0.
                parameters.set("sharpness", "0");
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                CameraQuirks.setOptionEnabled(parameters, false);
                return;
            case 3:
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                // Unlike the other branches, this one calls applyPreset and does not call
                // setOptionEnabled.
                CameraQuirks.applyPreset(parameters);
                return;
            default:
                parameters.set("sharpness", 0);
                parameters.set("mce", "disable");
                parameters.set("contrast", 0);
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                CameraQuirks.setOptionEnabled(parameters, false);
                return;
        }
    }
}
