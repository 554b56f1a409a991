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
  private final Provider<UsageRemoteDataSource> paymentProvider;

  public PaymentFactory(UsageFeatureModule usageFeatureModule, Provider<UsageRemoteDataSource> paymentProvider) {
    this.module = usageFeatureModule;
    this.paymentProvider = paymentProvider;
  }

  public static PaymentFactory create(UsageFeatureModule usageFeatureModule, Provider<UsageRemoteDataSource> paymentProvider) {
    return new PaymentFactory(usageFeatureModule, paymentProvider);
  }

  public static UsageRepository providePayment(UsageFeatureModule usageFeatureModule, UsageRemoteDataSource usageRemoteDataSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(usageFeatureModule.provideSmartNaturalPriroRoRepository(usageRemoteDataSource));
  }

  @Override
  public UsageRepository get() {
    return providePayment(this.module, this.paymentProvider.get());
  }
}
