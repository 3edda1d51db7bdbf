/*
 * Selects, from an index, one device model pattern and a settings record derived from the
 * inherited baseSettings, which the BaseCameraQuirks base reads through the two getters. Indexes 1
 * to 5 each pick their own pattern, and 0 and every other value fall to the default branch.
 */
package camera.quirks;

import cameracore.QuirkSettings;

import camerabase.BaseCameraQuirks;

public final class ContinuousFocusQuirk extends BaseCameraQuirks {
    public final String modelPattern;
    public final QuirkSettings settings;

    public ContinuousFocusQuirk(int index) {
        // Patterns are lowercase regular expressions that use | for alternatives and .* for any
        // suffix, so one entry can cover several models.
        switch (index) {
            case 1:
                this.modelPattern = "htc one x";
                this.settings = QuirkSettings.copy(this.baseSettings, true, false, false, 0.0f, false, false, false, 250);
                return;
            case 2:
                this.modelPattern = "sm-g355.*";
                this.settings = QuirkSettings.copy(this.baseSettings, true, false, false, 0.0f, false, false, false, 248);
                return;
            case 3:
                this.modelPattern = "gt-i9500|gt-i9502|gt-i9505|sc-04e|sch-i545|sch-i959|sch-r970|sgh-i337|sgh-m919|shv-e300k|shv-e300s|sph-l720";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, -1.0f, false, false, false, 247);
                return;
            case 4:
                this.modelPattern = "sm-g920.*|scv31|404sc|sm-g890a";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, -1.0f, false, false, false, 247);
                return;
            case 5:
                this.modelPattern = "scandit-default-continuous.*";
                this.settings = QuirkSettings.copy(this.baseSettings, false, false, false, 0.0f, false, false, false, 253);
                return;
            // Within this class, only this branch passes true as the sixth argument after
            // baseSettings, together with 191 as the last argument.
            default:
                this.modelPattern = "ct40";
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
