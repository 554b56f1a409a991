/*
 * Adapts UsageFeatureModule.provideSmartNaturalPriroRoRepository into a Provider. It stores the
 * module and a UsageRemoteDataSource provider, and get() resolves the data source and forwards it
 * to the static providePayment.
 */
package app.di;

import javax.inject.Provider;
import usage.UsageRemoteDataSource;
import usage.UsageRepository;

/**
 * Turns a UsageRemoteDataSource into the UsageRepository via
 * provideSmartNaturalPriroRoRepository. That data source is the same type
 * PaymentMethodRepositoryFactory yields.
 */
public final class PaymentFactory implements Provider {
  private final UsageFeatureModule module;
  private final Provider<UsageRemoteDataSource> usageRemoteDataSourceProvider;

  public PaymentFactory(UsageFeatureModule usageFeatureModule, Provider<UsageRemoteDataSource> usageRemoteDataSourceProvider) {
    this.module = usageFeatureModule;
    this.usageRemoteDataSourceProvider = usageRemoteDataSourceProvider;
  }

  public static PaymentFactory create(UsageFeatureModule usageFeatureModule, Provider<UsageRemoteDataSource> usageRemoteDataSourceProvider) {
    return new PaymentFactory(usageFeatureModule, usageRemoteDataSourceProvider);
  }

  /**
   * The module's result is null-checked, so a null becomes a NullPointerException instead of being
   * injected.
   */
  public static UsageRepository providePayment(UsageFeatureModule usageFeatureModule, UsageRemoteDataSource usageRemoteDataSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(usageFeatureModule.provideSmartNaturalPriroRoRepository(usageRemoteDataSource));
  }

  @Override
  public UsageRepository get() {
    // The data source provider is queried on every get(), so any reuse of instances depends on the
    // provider passed in.
    return providePayment(this.module, this.usageRemoteDataSourceProvider.get());
  }
}
