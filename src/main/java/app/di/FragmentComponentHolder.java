package app.di;

/**
 * Carries the singleton and activity components that a fragment component draws on.
 */
public final class FragmentComponentHolder {
    public final ActivityComponentImpl activityComponent;
    public final AppComponentImpl2 singletonComponent;

    public FragmentComponentHolder(AppComponentImpl2 singletonComponent,
                                   AppComponentImpl retainedComponent,
                                   ActivityComponentImpl activityComponent) {
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }
}
