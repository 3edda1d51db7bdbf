package app.di;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

/**
 * Builds a retained component bound to the singleton component it was created with.
 */
public final class RetainedComponentBuilder implements ActivityRetainedComponentBuilder {
    public final AppComponentImpl2 singletonComponent;

    public RetainedComponentBuilder(AppComponentImpl2 singletonComponent) {
        this.singletonComponent = singletonComponent;
    }

    @Override
    public ActivityRetainedComponent build() {
        return new AppComponentImpl(singletonComponent);
    }
}
