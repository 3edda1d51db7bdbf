/*
 * Registers the AES-SIV key manager and wrapper when the class is first initialized, and turns any
 * registration failure into a class-loading error.
 */
package crypto.aessiv;

import java.security.GeneralSecurityException;

import primitive.Registry;

/** Registers the AES-SIV key manager and its {@link AesSivWrapper}. */
public final class AesSivRegistrar {

  public static final int VERSION = 0;

  /**
   * Creating an instance initializes the class and runs the registration, but reading VERSION, a
   * constant variable, does not.
   */
  public AesSivRegistrar() {}

  static {
    new AesSivKeyManager();
    try {
      Registry.registerKeyManager(new AesSivKeyManager(), true);
      Registry.registerPrimitiveWrapper(new AesSivWrapper());
    } catch (GeneralSecurityException e) {
      throw new ExceptionInInitializerError(e);
    }
  }
}
