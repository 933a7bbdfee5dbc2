/*
 * Dagger factory that shares one instance of itself and creates a new VerificationInteractor on
 * every get() call.
 */
package gs.kama.myfriends.app.clean.domain.verification;

import dagger.internal.Factory;

public final class VerificationInteractor_Factory implements Factory<VerificationInteractor> {
  private static final VerificationInteractor_Factory INSTANCE = new VerificationInteractor_Factory();

  @Override
  public VerificationInteractor get() {  
    return new VerificationInteractor();
  }

  public static Factory<VerificationInteractor> create() {
    return INSTANCE;
  }
}
