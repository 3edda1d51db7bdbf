package de.melledor.med.mobilescanner.login;

/**
 * Forwards a() to the activity's inject(), which takes effect at most once.
 */
public final class LoginCallback implements e.b_2 {

    public final LoginActivityBase activity;

    public LoginCallback(LoginActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.inject();
    }

}
