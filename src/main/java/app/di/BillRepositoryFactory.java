/*
 * Binds a fixed BillsModule to a BillApi source. create() or the constructor stores both, and
 * get() pulls the BillApi and forwards it to the static provideBillRepository, which returns the
 * module's product after a null check.
 */
package app.di;

import bills.data.BillWidgetReader;
import javax.inject.Provider;
import nz.co.sydedex.feature.bills.domain.api.BillApi;

/**
 * Yields the BillWidgetReader made by BillsModule.provideWidgetRemoteDataSource from a
 * BillApi. Each get() resolves the BillApi provider again.
 */
public final class BillRepositoryFactory implements Provider {
  private final Provider<BillApi> billApiProvider;
  private final BillsModule module;

  public BillRepositoryFactory(BillsModule billsModule, Provider<BillApi> billApiProvider) {
    this.module = billsModule;
    this.billApiProvider = billApiProvider;
  }

  public static BillRepositoryFactory create(BillsModule billsModule, Provider<BillApi> billApiProvider) {
    return new BillRepositoryFactory(billsModule, billApiProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException here rather than reaching the
   * caller.
   */
  public static BillWidgetReader provideBillRepository(BillsModule billsModule, BillApi billApi) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(billsModule.provideWidgetRemoteDataSource(billApi));
  }

  @Override
  public BillWidgetReader get() {
    return provideBillRepository(this.module, this.billApiProvider.get());
  }
}
