package de.melledor.med.mobilescanner.login;

import app.order.ui.BaseActivity;

public abstract class LoginActivityBase extends BaseActivity {

    public boolean injected;

    public LoginActivityBase() {
        super();
        this.injected = false;
        // Registered in the constructor, after the flag is cleared, so the context-available call can
        // inject.
        addOnContextAvailableListener(new LoginCallback(this));
    }

    // Injects the activity through its component only once
    @Override
    public void inject() {
        // The cast requires this to be a LoginActivity and g() to return a LoginComponent.
        if (!injected) {
            this.injected = true;
            ((LoginComponent) generatedComponent()).inject((LoginActivity) this);
        }
    }
}
