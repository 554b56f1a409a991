package app.di;

import app.eligibility.EligibilityApi;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Creates the EligibilityApi from a Retrofit via EligibilityModule.provideEligibilityApi. The
 * Retrofit provider is resolved on every get() rather than held.
 */
public final class NotificationFactory implements Provider {
  private final Provider<Retrofit> customerProvider;
  private final EligibilityModule module;

  public NotificationFactory(EligibilityModule eligibilityModule, Provider<Retrofit> customerProvider) {
    this.module = eligibilityModule;
    this.customerProvider = customerProvider;
  }

  public static NotificationFactory create(EligibilityModule eligibilityModule, Provider<Retrofit> customerProvider) {
    return new NotificationFactory(eligibilityModule, customerProvider);
  }

  public static EligibilityApi provideNotification(EligibilityModule eligibilityModule, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(eligibilityModule.provideEligibilityApi(retrofit));
  }

  @Override
  public EligibilityApi get() {
    return provideNotification(this.module, this.customerProvider.get());
  }
}
