package app.di;

import caching.ProviderCache;
import inject.InstanceProvider;
import retained.RetainedScope;
import viewmodel.RetainedScopeImpl;

/**
 * Retained component. b() hands out one cached RetainedScope, and a() gives new activity holders
 * bound to this instance.
 */
public final class AppComponentImpl extends BaseComponentImpl {
    public final InstanceProvider<RetainedScope> retainedScopeProvider;
    public final AppComponentImpl self;
    public final AppComponentImpl2 singletonComponent;

    public AppComponentImpl(AppComponentImpl2 singletonComponent) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        this.retainedScopeProvider = ProviderCache.wrap(new RetainedScopeProvider<>());
    }

    @Override
    public final ActivityComponentHolder a() {
        // Each call returns a new holder that shares this retained component.
        return new ActivityComponentHolder(singletonComponent, self);
    }

    @Override
    public final RetainedScope b() {
        return retainedScopeProvider.get();
    }

    // Creates a new retained scope on every call; the caching wrapper above keeps one instance.
    public static final class RetainedScopeProvider<T> implements InstanceProvider<T> {
        @Override
        public final T get() {
            // Unchecked cast. It holds because the only use is the InstanceProvider<RetainedScope>
            // field above.
            return (T) new RetainedScopeImpl();
        }
    }
}
