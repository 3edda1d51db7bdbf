/*
 * Injection hook that BaseSettingsActivity calls once on its generated component.
 */
package ui2;

import de.melledor.med.mobilescanner.settings.SettingsActivity;

public interface SettingsInjector {
    void injectSettings(SettingsActivity activity);
}
