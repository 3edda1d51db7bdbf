package app.di;

import com.activeandroid.app.Application;

import app.AppModule;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import de.melledor.med.order.MeditecApplication;

public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
    /**
     * Guards against injecting twice if onCreate runs again on this instance.
     */
    public boolean injected = false;
    public final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(() -> new AppComponentImpl2(new AppModule(this)));

    @Override
    public void onCreate() {
        // super.onCreate() opens the database first: building the injected repositories reads the
        // stored customer from it. The cast needs the concrete application subclass.
        super.onCreate();
        if (!injected) {
            injected = true;
            ((AppEntryPoint) componentManager.generatedComponent()).inject((MeditecApplication) this);
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }
}
