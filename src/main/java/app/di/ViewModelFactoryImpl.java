package app.di;

import builders.ViewModelScopeBuilder;

/**
 * Keeps the singleton and retained components for view-model-level wiring. Both references are
 * fixed at construction.
 */
public final class ViewModelFactoryImpl implements ViewModelScopeBuilder {
    public final AppComponentImpl retainedComponent;
    public final AppComponentImpl2 singletonComponent;

    public ViewModelFactoryImpl(
            AppComponentImpl2 singletonComponent,
            AppComponentImpl retainedComponent
    ) {
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
    }
}
