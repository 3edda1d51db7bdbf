package app.di;

/**
 * Pairs the singleton and retained components for building an activity-level component.
 */
public final class ActivityComponentHolder {
    public final AppComponentImpl2 singletonComponent;
    public final AppComponentImpl retainedComponent;

    public ActivityComponentHolder(AppComponentImpl2 singletonComponent, AppComponentImpl retainedComponent) {
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
    }
}
