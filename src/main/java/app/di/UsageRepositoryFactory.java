/*
 * Supplies a NaturalGasBillPeriodDataSource by passing a UsageApi to
 * UsageFeatureModule.provideNaturalGasBillPeriodRemoteDataSource. get() resolves the UsageApi on
 * each call and delegates to the static provideUsageRepository, which callers with a resolved
 * UsageApi can use directly.
 */
package app.di;

import javax.inject.Provider;
import naturalgas.billperiod2.NaturalGasBillPeriodDataSource;
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi;

public final class UsageRepositoryFactory implements Provider {
  private final UsageFeatureModule module;
  private final Provider<UsageApi> usageApiProvider;

  public UsageRepositoryFactory(UsageFeatureModule usageFeatureModule, Provider<UsageApi> usageApiProvider) {
    this.module = usageFeatureModule;
    this.usageApiProvider = usageApiProvider;
  }

  public static UsageRepositoryFactory create(UsageFeatureModule usageFeatureModule, Provider<UsageApi> usageApiProvider) {
    return new UsageRepositoryFactory(usageFeatureModule, usageApiProvider);
  }

  /**
   * A null data source from the module throws NullPointerException via checkNotNullFromProvides.
   */
  public static NaturalGasBillPeriodDataSource provideUsageRepository(UsageFeatureModule usageFeatureModule, UsageApi usageApi) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(usageFeatureModule.provideNaturalGasBillPeriodRemoteDataSource(usageApi));
  }

  @Override
  public NaturalGasBillPeriodDataSource get() {
    return provideUsageRepository(this.module, this.usageApiProvider.get());
  }
}
