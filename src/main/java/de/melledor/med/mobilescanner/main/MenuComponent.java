/*
 * Declares the injection call that MenuActivityBase makes once for a MenuActivity.
 */
package de.melledor.med.mobilescanner.main;

public interface MenuComponent {
    void inject(MenuActivity menuActivity);
}
