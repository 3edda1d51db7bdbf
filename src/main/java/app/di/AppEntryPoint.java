/*
 * Entry point through which BaseApplication.onCreate injects the application instance, at most
 * once per application object.
 */
package app.di;

import de.melledor.med.order.MeditecApplication;

public interface AppEntryPoint {
    public void inject(MeditecApplication meditecApplication);
}
