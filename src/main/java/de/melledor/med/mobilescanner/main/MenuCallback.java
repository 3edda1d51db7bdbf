package de.melledor.med.mobilescanner.main;

/**
 * Forwards a() to the activity's inject(), which takes effect at most once.
 */
public final class MenuCallback implements e.b_2  {

    public final MenuActivityBase activity;

    public MenuCallback(MenuActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.inject();
    }

}
