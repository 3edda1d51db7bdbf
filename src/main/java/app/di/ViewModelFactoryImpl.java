/*
 * Builder Hilt uses to create a view model component: it records the SavedStateHandle it is given,
 * ignores the lifecycle, and build() packs the handle with the singleton and retained components
 * into a new ViewModelFactoryImpl2.
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelFactoryImpl implements ViewModelComponentBuilder {
    public final AppComponentImpl retainedComponent;
    public final AppComponentImpl2 singletonComponent;
    /**
     * Null until savedStateHandle() is called; build() passes whatever is stored at that moment,
     * so the handle has to be set before build() for view models that read it.
     */
    public SavedStateHandle savedStateHandle;

    public ViewModelFactoryImpl(
            AppComponentImpl2 singletonComponent,
            AppComponentImpl retainedComponent
    ) {
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        this.savedStateHandle = handle;
        return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
        // Returns this for chaining without keeping the lifecycle; nothing built from this builder
        // can reach it.
        return this;
    }

    @Override
    public ViewModelComponent build() {
        return new ViewModelFactoryImpl2(singletonComponent, retainedComponent, savedStateHandle);
    }
}
