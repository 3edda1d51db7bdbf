/*
 * Builder for activity components that keeps the singleton and retained components and, on each
 * build(), creates a new ActivityComponentImpl sharing them; the activity passed to activity() is
 * not kept.
 */
package app.di;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class ActivityComponentHolder implements ActivityComponentBuilder {
    public final AppComponentImpl2 singletonComponent;
    public final AppComponentImpl retainedComponent;

    public ActivityComponentHolder(AppComponentImpl2 singletonComponent, AppComponentImpl retainedComponent) {
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
        // Returning this allows chained builder calls, and because the activity is dropped,
        // components built for different activities are wired the same way.
        return this;
    }

    @Override
    public ActivityComponent build() {
        return new ActivityComponentImpl(singletonComponent, retainedComponent);
    }
}
