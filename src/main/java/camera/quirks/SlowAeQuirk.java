/*
 * Binds a device model pattern and QuirkSettings to an id for the BaseCameraQuirks base, and also
 * decides whether a fallback is used and adds extra Camera.Parameters keys. The constructor picks
 * the pattern and settings, with 0 or any id above 6 taking the default. usesFallback and
 * applyParameters switch on the same stored id. applyParameters always runs the base
 * implementation first.
 */
package camera.quirks;

import android.hardware.Camera;

import cameracore.CameraQuirks;
import cameracore.QuirkSettings;

import camerabase.BaseCameraQuirks;

import camerafallback.FocusFallbackQuirk;

public final class SlowAeQuirk extends BaseCameraQuirks {
    public final int quirkId;
    public final String modelPattern;
    public final QuirkSettings settings;

    public SlowAeQuirk(int value) {
        this.quirkId = value;
        switch (this.quirkId) {
            case 1:
                this.modelPattern = "nexus 4";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 239);
                return;
            case 2:
                this.modelPattern = "mha-l29";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 239);
                return;
            case 3:
                this.modelPattern = "(sm-j50|sm-j51).*";
                // This is the only branch in the class with true as the seventh argument after
                // baseSettings, and it pairs that with 111 as the last argument.
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, true, 111);
                return;
            case 4:
                this.modelPattern = "(sm-g900|gt-i9600|sm-g870|sm-g800).*";
                this.settings = QuirkSettings.copy(this.baseSettings, false, true, false, 0.0f, false, false, false, 233);
                return;
            case 5:
                this.modelPattern = "gt-p1000";
                this.settings = QuirkSettings.copy(this.baseSettings, true, false, false, 0.0f, false, false, false, 250);
                return;
            case 6:
                this.modelPattern = "501so|e6603|e6653|so-01h|sov32|e5803|e5823|so-02h|e6853|so-03h|e6833|e6883|e6633|e6683";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 249);
                return;
            default:
                this.modelPattern = "ct60";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, true, false, 191);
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
    public final boolean usesFallback() {
        // Id 2 always reports true; every other id answers by checking whether this object is a
        // FocusFallbackQuirk.
        int i = this.quirkId;
        if (i == 2) {
            return true;
        }
        return (Object) this instanceof FocusFallbackQuirk;
    }

    @Override
    public final void applyParameters(Camera.Parameters parameters) {
        switch (this.quirkId) {
            case 4:
                // The base runs first, so the keys written afterwards overwrite any it set under
                // the same names.
                super.applyParameters(parameters);
                parameters.set("slow_ae", "off");
                parameters.set("sw-vdis", "off");
                parameters.set("dynamic-range-control", "on");
                parameters.set("phase-af", "on");
                // Exposure is clamped to no lower than -1.0 before being applied, then
                // setOptionEnabled is switched on, the only call with true in these quirk classes.
                CameraQuirks.applyExposure(parameters, Math.max(this.settings.exposure, -1.0f));
                CameraQuirks.setOptionEnabled(parameters, true);
                return;
            default:
                // All ids other than 4 keep the base behaviour unchanged.
                super.applyParameters(parameters);
                return;
        }
    }
}
