package app.di;

import inject.Provider;
import usage.api.SmartUsageApi;
import usage.data.UsageRemoteDataSource;

/**
 * Yields the UsageRemoteDataSource built by
 * UsageFeatureModule.provideSmartNaturalPriroRoRemoteDataSource from a SmartUsageApi.
 */
public final class PaymentMethodRepositoryFactory implements Provider {
  private final Provider<SmartUsageApi> authProvider;
  private final UsageFeatureModule module;

  public PaymentMethodRepositoryFactory(UsageFeatureModule usageFeatureModule, Provider<SmartUsageApi> authProvider) {
    this.module = usageFeatureModule;
    this.authProvider = authProvider;
  }

  public static PaymentMethodRepositoryFactory create(UsageFeatureModule usageFeatureModule, Provider<SmartUsageApi> authProvider) {
    return new PaymentMethodRepositoryFactory(usageFeatureModule, authProvider);
  }

  public static UsageRemoteDataSource providePaymentMethodRepository(UsageFeatureModule usageFeatureModule, SmartUsageApi smartUsageApi) {
    return checks.ProvisionChecks.requireNonNull(usageFeatureModule.provideSmartNaturalPriroRoRemoteDataSource(smartUsageApi));
  }

  @Override
  public UsageRemoteDataSource get() {
    // The api is resolved from its provider on every call. Nothing is cached in this factory.
    return providePaymentMethodRepository(this.module, this.authProvider.get());
  }
}
