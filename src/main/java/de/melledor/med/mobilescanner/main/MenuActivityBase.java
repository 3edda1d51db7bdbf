package de.melledor.med.mobilescanner.main;

import app.order.ui.BaseActivity;

public abstract class MenuActivityBase extends BaseActivity {

    public boolean injected;

    public MenuActivityBase() {
        super();
        this.injected = false;
        // Registered in the constructor, after the flag is cleared, so a later callback can
        // inject.
        addOnContextAvailableListener(new MenuCallback(this));
    }

    // Injects the activity through its component only once
    @Override
    public void inject() {
        // The cast requires this to be a MenuActivity and generatedComponent() to return a MenuComponent.
        if (!injected) {
            this.injected = true;
            ((MenuComponent) generatedComponent()).inject((MenuActivity) this);
        }
    }
}
