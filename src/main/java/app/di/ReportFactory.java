/*
 * Builds an EditAccountEmailViewModel through ProfileModule.provideNotificationsViewModel from a
 * ProfileRepository, two Schedulers, an AnalyticsLogger and a SignalSource. The instance keeps the
 * module with five providers and resolves all of them on every get(). The static provideReport
 * takes ready values, forwards them in the same order and null-checks the view model.
 */
package app.di;

import analytics.AnalyticsLogger;
import app.events3.SignalSource;
import app.profile2.EditAccountEmailViewModel;
import javax.inject.Provider;
import profile.data2.ProfileRepository;
import io.reactivex.Scheduler;

public final class ReportFactory implements Provider {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;
  private final Provider<Scheduler> computationSchedulerProvider;
  private final Provider<Scheduler> renderingSchedulerProvider;
  private final Provider<SignalSource> signalSourceProvider;
  private final ProfileModule module;
  private final Provider<ProfileRepository> profileRepositoryProvider;

  /**
   * Parameter order is repository, computation scheduler, rendering scheduler, logger, signal
   * source. create() forwards in that order, and the field declaration order is irrelevant.
   */
  public ReportFactory(ProfileModule profileModule, Provider<ProfileRepository> profileRepositoryProvider, Provider<Scheduler> computationSchedulerProvider, Provider<Scheduler> renderingSchedulerProvider, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SignalSource> signalSourceProvider) {
    this.module = profileModule;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.computationSchedulerProvider = computationSchedulerProvider;
    this.renderingSchedulerProvider = renderingSchedulerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.signalSourceProvider = signalSourceProvider;
  }

  /**
   * Call sites must pass the two Provider<Scheduler> arguments computation-first, because the
   * types cannot catch a swap.
   */
  public static ReportFactory create(ProfileModule profileModule, Provider<ProfileRepository> profileRepositoryProvider, Provider<Scheduler> computationSchedulerProvider, Provider<Scheduler> renderingSchedulerProvider, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SignalSource> signalSourceProvider) {
    return new ReportFactory(profileModule, profileRepositoryProvider, computationSchedulerProvider, renderingSchedulerProvider, analyticsLoggerProvider, signalSourceProvider);
  }

  /**
   * scheduler becomes the module's second argument and scheduler2 its third. A null view model
   * throws NullPointerException.
   */
  public static EditAccountEmailViewModel provideReport(ProfileModule profileModule, ProfileRepository profileRepository, Scheduler scheduler, Scheduler scheduler2, AnalyticsLogger analyticsLogger, SignalSource signalSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(profileModule.provideNotificationsViewModel(profileRepository, scheduler, scheduler2, analyticsLogger, signalSource));
  }

  @Override
  public EditAccountEmailViewModel get() {
    // computationSchedulerProvider feeds the first Scheduler parameter and
    // renderingSchedulerProvider feeds the second. Both have the same type, so swapping them
    // still compiles but changes which scheduler the view model gets.
    return provideReport(this.module, this.profileRepositoryProvider.get(), this.computationSchedulerProvider.get(), this.renderingSchedulerProvider.get(), this.analyticsLoggerProvider.get(), this.signalSourceProvider.get());
  }
}
