/*
 * Picks one device model pattern and a QuirkSettings record from an index and exposes them through
 * the getters that the BaseCameraQuirks base calls. Indexes 1 to 3 have their own entries, and 0
 * and any other value get the default. The settings are built once and kept in final fields.
 */
package camera.quirks;

import cameracore.QuirkSettings;

import camerabase.BaseCameraQuirks;

public final class ExposureQuirk extends BaseCameraQuirks {
    public final String modelPattern;
    public final QuirkSettings settings;

    public ExposureQuirk(int index) {
        switch (index) {
            case 1:
                this.modelPattern = "sm-n920.*";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 239);
                return;
            case 2:
                // One alternation lists many model codes, so a match on any of them gets the same
                // settings, including the -1.0 float argument.
                this.modelPattern = "sgh-t999|sch-i535|sph-l710t|sgh-i748|gravity|sch-l710|sph-l710|sc-06d|gravityquad|shv-e210s|sch-r530m|gt-i9300t|shv-e210k|gt-i9300|sch-s968c|gt-i9305|sgh-t999n|shv-e210l|sch-i939|sgh-t999v|sch-r530c|sc-03e|sch-s960l|sgh-t999l|sch-r530u|sgh-i747m|gt-i9308|gt-i9305t|sch-i939d|sch-r530x|sgh-i747|shw-m440s|sch-i535pp|gt-i9305n";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, -1.0f, false, false, false, 247);
                return;
            case 3:
                this.modelPattern = "scandit-default-continuous-custom_metering_disabled.*";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 237);
                return;
            // Like the default of ContinuousFocusQuirk, this branch passes true in the sixth
            // argument position and 191 as the last argument.
            default:
                this.modelPattern = "xp8800";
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
}
