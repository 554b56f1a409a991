/*
 * Holds a CoreUseCaseModule and three providers. On each get() it resolves them in a fixed order
 * and passes the results to the static provideChart. provideChart forwards them to the module
 * method and checks that the product is not null, so injected and direct callers share the same
 * construction path.
 */
package app.di;

import alvirix.AlviRixPresenter;
import javax.inject.Provider;
import io.reactivex.Scheduler;
import updateflag.UpdateFlagRepository;

/**
 * Yields the AlviRixPresenter built by CoreUseCaseModule.provideAccountSiteRepository from
 * two schedulers and an UpdateFlagRepository.
 */
public final class ChartFactory implements Provider {
  private final Provider<UpdateFlagRepository> updateFlagRepositoryProvider;
  private final Provider<Scheduler> computationSchedulerProvider;
  private final CoreUseCaseModule module;
  private final Provider<Scheduler> observeSchedulerProvider;

  /**
   * Only stores the module and providers. Nothing is resolved until get() runs, and the field
   * declaration order has no effect.
   */
  public ChartFactory(CoreUseCaseModule coreUseCaseModule, Provider<Scheduler> computationSchedulerProvider, Provider<Scheduler> observeSchedulerProvider, Provider<UpdateFlagRepository> updateFlagRepositoryProvider) {
    this.module = coreUseCaseModule;
    this.computationSchedulerProvider = computationSchedulerProvider;
    this.observeSchedulerProvider = observeSchedulerProvider;
    this.updateFlagRepositoryProvider = updateFlagRepositoryProvider;
  }

  public static ChartFactory create(CoreUseCaseModule coreUseCaseModule, Provider<Scheduler> computationSchedulerProvider, Provider<Scheduler> observeSchedulerProvider, Provider<UpdateFlagRepository> updateFlagRepositoryProvider) {
    return new ChartFactory(coreUseCaseModule, computationSchedulerProvider, observeSchedulerProvider, updateFlagRepositoryProvider);
  }

  /**
   * scheduler maps to the module's first Scheduler parameter and scheduler2 to its second. The
   * UpdateFlagRepository goes last, and a null presenter from the module throws
   * NullPointerException.
   */
  public static AlviRixPresenter provideChart(CoreUseCaseModule coreUseCaseModule, Scheduler scheduler, Scheduler scheduler2, UpdateFlagRepository updateFlagRepository) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(coreUseCaseModule.provideAccountSiteRepository(scheduler, scheduler2, updateFlagRepository));
  }

  @Override
  public AlviRixPresenter get() {
    // computationSchedulerProvider fills the first Scheduler slot and observeSchedulerProvider
    // the second. Swapping them would still type-check but would reverse the schedulers the
    // presenter receives.
    return provideChart(this.module, this.computationSchedulerProvider.get(), this.observeSchedulerProvider.get(), this.updateFlagRepositoryProvider.get());
  }
}
