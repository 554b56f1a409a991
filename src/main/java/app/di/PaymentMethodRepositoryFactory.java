/*
 * Holds a UsageFeatureModule and a UsageApi2 provider. get() resolves the API and hands it to the
 * static providePaymentMethodRepository, which calls the module and null-checks the result.
 */
package app.di;

import javax.inject.Provider;
import usage.api.UsageApi2;
import usage.UsageRemoteDataSource;

/**
 * Yields the UsageRemoteDataSource built by
 * UsageFeatureModule.provideSmartNaturalPriroRoRemoteDataSource from a UsageApi2.
 */
public final class PaymentMethodRepositoryFactory implements Provider {
  private final Provider<UsageApi2> usageApi2Provider;
  private final UsageFeatureModule module;

  public PaymentMethodRepositoryFactory(UsageFeatureModule usageFeatureModule, Provider<UsageApi2> usageApi2Provider) {
    this.module = usageFeatureModule;
    this.usageApi2Provider = usageApi2Provider;
  }

  public static PaymentMethodRepositoryFactory create(UsageFeatureModule usageFeatureModule, Provider<UsageApi2> usageApi2Provider) {
    return new PaymentMethodRepositoryFactory(usageFeatureModule, usageApi2Provider);
  }

  /**
   * The UsageApi2 parameter is named smartUsageApi and is passed unchanged to the module. A null
   * result throws NullPointerException.
   */
  public static UsageRemoteDataSource providePaymentMethodRepository(UsageFeatureModule usageFeatureModule, UsageApi2 smartUsageApi) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(usageFeatureModule.provideSmartNaturalPriroRoRemoteDataSource(smartUsageApi));
  }

  @Override
  public UsageRemoteDataSource get() {
    // The UsageApi2 provider is queried again on every call here.
    return providePaymentMethodRepository(this.module, this.usageApi2Provider.get());
  }
}
