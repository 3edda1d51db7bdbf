package ui2;

import app.order.ui.BaseActivity;

import de.melledor.med.mobilescanner.settings.SettingsActivity;

/**
 * A base Activity for the settings screen that injects it on first use.
 */
public abstract class BaseSettingsActivity extends BaseActivity {

    public boolean injected = false;

    public BaseSettingsActivity()
    {
        super();
        // Registered in the constructor, so injection runs once the context is available.
        addOnContextAvailableListener(new SettingsBackListener(this));
    }

    /**
     * Performs framework-specific(Activity) inject actions, once.
     */
    @Override
    public final void inject() {
        // Later calls do nothing. The flag is set before injecting, so an injection that throws is
        // not retried.
        if (!injected) {
            injected = true;
            ((SettingsInjector) generatedComponent()).injectSettings((SettingsActivity) this);
        }
    }
}
