/*
 * Supplies an EligibilityApi by passing Retrofit to EligibilityModule.provideEligibilityApi. get()
 * resolves the Retrofit provider anew each time and goes through the static provideNotification,
 * which callers holding a Retrofit can also use directly.
 */
package app.di;

import app.eligibility.EligibilityApi;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class NotificationFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;
  private final EligibilityModule module;

  public NotificationFactory(EligibilityModule eligibilityModule, Provider<Retrofit> retrofitProvider) {
    this.module = eligibilityModule;
    this.retrofitProvider = retrofitProvider;
  }

  public static NotificationFactory create(EligibilityModule eligibilityModule, Provider<Retrofit> retrofitProvider) {
    return new NotificationFactory(eligibilityModule, retrofitProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module returns null.
   */
  public static EligibilityApi provideNotification(EligibilityModule eligibilityModule, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(eligibilityModule.provideEligibilityApi(retrofit));
  }

  @Override
  public EligibilityApi get() {
    return provideNotification(this.module, this.retrofitProvider.get());
  }
}
