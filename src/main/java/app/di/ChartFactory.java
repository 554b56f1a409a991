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
  private final Provider<UpdateFlagRepository> chartConfigProvider;
  private final Provider<Scheduler> customerProvider;
  private final CoreUseCaseModule module;
  private final Provider<Scheduler> observeSchedulerProvider;

  public ChartFactory(CoreUseCaseModule coreUseCaseModule, Provider<Scheduler> customerProvider, Provider<Scheduler> observeSchedulerProvider, Provider<UpdateFlagRepository> chartConfigProvider) {
    this.module = coreUseCaseModule;
    this.customerProvider = customerProvider;
    this.observeSchedulerProvider = observeSchedulerProvider;
    this.chartConfigProvider = chartConfigProvider;
  }

  public static ChartFactory create(CoreUseCaseModule coreUseCaseModule, Provider<Scheduler> customerProvider, Provider<Scheduler> observeSchedulerProvider, Provider<UpdateFlagRepository> chartConfigProvider) {
    return new ChartFactory(coreUseCaseModule, customerProvider, observeSchedulerProvider, chartConfigProvider);
  }

  public static AlviRixPresenter provideChart(CoreUseCaseModule coreUseCaseModule, Scheduler scheduler, Scheduler scheduler2, UpdateFlagRepository updateFlagRepository) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(coreUseCaseModule.provideAccountSiteRepository(scheduler, scheduler2, updateFlagRepository));
  }

  @Override
  public AlviRixPresenter get() {
    // customerProvider fills the first Scheduler slot and observeSchedulerProvider the second.
    // Swapping them would still type-check but would reverse the schedulers the presenter
    // receives.
    return provideChart(this.module, this.customerProvider.get(), this.observeSchedulerProvider.get(), this.chartConfigProvider.get());
  }
}
