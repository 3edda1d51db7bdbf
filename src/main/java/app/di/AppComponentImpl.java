package app.di;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Retained component. b() hands out one cached RetainedScope, and a() gives new activity holders
 * bound to this instance.
 */
public final class AppComponentImpl extends BaseComponentImpl {
    public final Provider<ActivityRetainedLifecycle> retainedScopeProvider;
    public final AppComponentImpl self;
    public final AppComponentImpl2 singletonComponent;

    public AppComponentImpl(AppComponentImpl2 singletonComponent) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        this.retainedScopeProvider = DoubleCheck.provider(new RetainedScopeProvider<>());
    }

    @Override
    public final ActivityComponentHolder activityComponentBuilder() {
        // Each call returns a new holder that shares this retained component.
        return new ActivityComponentHolder(singletonComponent, self);
    }

    @Override
    public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return retainedScopeProvider.get();
    }

    // Creates a new retained scope on every call; the caching wrapper above keeps one instance.
    public static final class RetainedScopeProvider<T> implements Provider<T> {
        @Override
        public final T get() {
            // Unchecked cast. It holds because the only use is the Provider<ActivityRetainedLifecycle>
            // field above.
            return (T) new RetainedLifecycleImpl();
        }
    }
}
