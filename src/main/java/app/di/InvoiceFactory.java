/*
 * Holds a UsageFeatureModule and four providers. get() resolves them in turn and passes the values
 * to the static provideInvoice, which calls the module and null-checks the DalveNiaPresenter it
 * returns. The same static method serves callers that already hold resolved values.
 */
package app.di;

import app.callback.Refreshable;
import app.core.network.Resettable;
import javax.inject.Provider;
import naturalgas.billperiod.DalveNiaPresenter;
import naturalgas.billperiod2.NaturalGasBillPeriodRepository;
import io.reactivex.Scheduler;

/**
 * Builds the DalveNiaPresenter through
 * UsageFeatureModule.provideNaturalGasDalveNia from a widget source, a Resettable, a
 * Refreshable and a Scheduler.
 */
public final class InvoiceFactory implements Provider {
  private final Provider<Refreshable> refreshableProvider;
  private final Provider<Resettable> resettableProvider;
  private final Provider<NaturalGasBillPeriodRepository> billPeriodRepositoryProvider;
  private final UsageFeatureModule module;
  private final Provider<Scheduler> schedulerProvider;

  /**
   * The constructor parameter order is repository, Resettable, Refreshable, Scheduler, and
   * create() and get() follow it. The fields are declared in a different order, which does not
   * matter.
   */
  public InvoiceFactory(UsageFeatureModule usageFeatureModule, Provider<NaturalGasBillPeriodRepository> billPeriodRepositoryProvider, Provider<Resettable> resettableProvider, Provider<Refreshable> refreshableProvider, Provider<Scheduler> schedulerProvider) {
    this.module = usageFeatureModule;
    this.billPeriodRepositoryProvider = billPeriodRepositoryProvider;
    this.resettableProvider = resettableProvider;
    this.refreshableProvider = refreshableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static InvoiceFactory create(UsageFeatureModule usageFeatureModule, Provider<NaturalGasBillPeriodRepository> billPeriodRepositoryProvider, Provider<Resettable> resettableProvider, Provider<Refreshable> refreshableProvider, Provider<Scheduler> schedulerProvider) {
    return new InvoiceFactory(usageFeatureModule, billPeriodRepositoryProvider, resettableProvider, refreshableProvider, schedulerProvider);
  }

  /**
   * The parameter named naturalGasDalveNiaSource is the bill period repository and goes first to
   * provideNaturalGasDalveNia. A null module result throws NullPointerException.
   */
  public static DalveNiaPresenter provideInvoice(UsageFeatureModule usageFeatureModule, NaturalGasBillPeriodRepository naturalGasDalveNiaSource, Resettable resettable, Refreshable refreshable, Scheduler scheduler) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(usageFeatureModule.provideNaturalGasDalveNia(naturalGasDalveNiaSource, resettable, refreshable, scheduler));
  }

  @Override
  public DalveNiaPresenter get() {
    // Each provider is asked once per call, in argument order, before the module method runs. An
    // exception from any provider stops construction.
    return provideInvoice(this.module, this.billPeriodRepositoryProvider.get(), this.resettableProvider.get(), this.refreshableProvider.get(), this.schedulerProvider.get());
  }
}
