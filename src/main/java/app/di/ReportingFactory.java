/*
 * Builds an EditPostalAddressViewModel through ProfileModule.provideAddressViewModel from a
 * ProfileRepository, two Schedulers, a WebLinkHandler, an AnalyticsLogger and a SignalSource. The
 * instance keeps the module with six providers and resolves each once per get(). The static
 * provideReporting accepts resolved values, forwards them in order and null-checks the result.
 */
package app.di;

import analytics.AnalyticsLogger;
import app.activity.WebLinkHandler;
import app.events3.SignalSource;
import app.profile2.EditPostalAddressViewModel;
import javax.inject.Provider;
import profile.data2.ProfileRepository;
import io.reactivex.Scheduler;

public final class ReportingFactory implements Provider {
  private final Provider<WebLinkHandler> webLinkHandlerProvider;
  /**
   * Feeds the first Scheduler argument, and observeSchedulerProvider feeds the second.
   */
  private final Provider<Scheduler> schedulerProvider;
  private final Provider<Scheduler> observeSchedulerProvider;
  private final ProfileModule module;
  private final Provider<ProfileRepository> profileRepositoryProvider;
  private final Provider<SignalSource> signalSourceProvider;
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Both Scheduler providers share a type, so swapping them here or in create() compiles yet
   * reverses them in the view model.
   */
  public ReportingFactory(ProfileModule profileModule, Provider<ProfileRepository> profileRepositoryProvider, Provider<Scheduler> schedulerProvider, Provider<Scheduler> observeSchedulerProvider, Provider<WebLinkHandler> webLinkHandlerProvider, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SignalSource> signalSourceProvider) {
    this.module = profileModule;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.schedulerProvider = schedulerProvider;
    this.observeSchedulerProvider = observeSchedulerProvider;
    this.webLinkHandlerProvider = webLinkHandlerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.signalSourceProvider = signalSourceProvider;
  }

  public static ReportingFactory create(ProfileModule profileModule, Provider<ProfileRepository> profileRepositoryProvider, Provider<Scheduler> schedulerProvider, Provider<Scheduler> observeSchedulerProvider, Provider<WebLinkHandler> webLinkHandlerProvider, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SignalSource> signalSourceProvider) {
    return new ReportingFactory(profileModule, profileRepositoryProvider, schedulerProvider, observeSchedulerProvider, webLinkHandlerProvider, analyticsLoggerProvider, signalSourceProvider);
  }

  /**
   * scheduler goes in as the module's second argument and scheduler2 as its third. A null view
   * model throws NullPointerException.
   */
  public static EditPostalAddressViewModel provideReporting(ProfileModule profileModule, ProfileRepository profileRepository, Scheduler scheduler, Scheduler scheduler2, WebLinkHandler webLinkHandler, AnalyticsLogger analyticsLogger, SignalSource signalSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(profileModule.provideAddressViewModel(profileRepository, scheduler, scheduler2, webLinkHandler, analyticsLogger, signalSource));
  }

  @Override
  public EditPostalAddressViewModel get() {
    // Providers are resolved left to right in the module's parameter order, with one get() each.
    return provideReporting(this.module, this.profileRepositoryProvider.get(), this.schedulerProvider.get(), this.observeSchedulerProvider.get(), this.webLinkHandlerProvider.get(), this.analyticsLoggerProvider.get(), this.signalSourceProvider.get());
  }
}
