package app.di;

import com.activeandroid.app.Application;

import component.ComponentOwner;

import de.melledor.med.order.MeditecApplication;

public abstract class BaseApplication extends Application implements ComponentOwner {
    /**
     * Guards against injecting twice if onCreate runs again on this instance.
     */
    public boolean injected = false;
    public final dagger.hilt.android.internal.managers.d_2 componentManager =
            new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.e_2() {});

    @Override
    public void onCreate() {
        // Injects before super.onCreate(), so fields are already set while the superclass
        // initializes. The cast needs the concrete application subclass.
        if (!injected) {
            injected = true;
            ((AppEntryPoint) componentManager.g()).inject((MeditecApplication) this);
        }

        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.g();
    }
}
