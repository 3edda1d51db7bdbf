/*
 * Builder for fragment components that carries the singleton component and the owning activity
 * component, and on each build() creates a new FragmentComponentImpl from those two.
 */
package app.di;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

public final class FragmentComponentHolder implements FragmentComponentBuilder {
    public final ActivityComponentImpl activityComponent;
    public final AppComponentImpl2 singletonComponent;

    public FragmentComponentHolder(AppComponentImpl2 singletonComponent,
                                   AppComponentImpl retainedComponent,
                                   ActivityComponentImpl activityComponent) {
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        // The fragment argument is dropped and this builder is returned for chaining, so every
        // component it builds is wired the same way regardless of which fragment asked.
        return this;
    }

    @Override
    public FragmentComponent build() {
        return new FragmentComponentImpl(singletonComponent, activityComponent);
    }
}
