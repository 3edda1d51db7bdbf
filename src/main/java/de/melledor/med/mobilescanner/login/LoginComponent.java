/*
 * Declares the injection call that LoginActivityBase makes once for a LoginActivity.
 */
package de.melledor.med.mobilescanner.login;

public interface LoginComponent {
    void inject(LoginActivity activity);
}
