package app.di;

import analytics.AnalyticsLogger;
import app.events3.SignalSource;
import app.profile2.EditAccountEmailViewModel;
import javax.inject.Provider;
import profile.data2.ProfileRepository;
import io.reactivex.Scheduler;

/**
 * Builds the EditAccountEmailViewModel via ProfileModule.provideNotificationsViewModel from five
 * dependencies, resolving each provider afresh on every get().
 */
public final class ReportFactory implements Provider {
  private final Provider<AnalyticsLogger> clockProvider;
  private final Provider<Scheduler> customerProvider;
  private final Provider<Scheduler> dateProvider;
  private final Provider<SignalSource> domainProvider;
  private final ProfileModule module;
  private final Provider<ProfileRepository> reportProvider;

  public ReportFactory(ProfileModule profileModule, Provider<ProfileRepository> reportProvider, Provider<Scheduler> customerProvider, Provider<Scheduler> dateProvider, Provider<AnalyticsLogger> clockProvider, Provider<SignalSource> domainProvider) {
    this.module = profileModule;
    this.reportProvider = reportProvider;
    this.customerProvider = customerProvider;
    this.dateProvider = dateProvider;
    this.clockProvider = clockProvider;
    this.domainProvider = domainProvider;
  }

  public static ReportFactory create(ProfileModule profileModule, Provider<ProfileRepository> reportProvider, Provider<Scheduler> customerProvider, Provider<Scheduler> dateProvider, Provider<AnalyticsLogger> clockProvider, Provider<SignalSource> domainProvider) {
    return new ReportFactory(profileModule, reportProvider, customerProvider, dateProvider, clockProvider, domainProvider);
  }

  public static EditAccountEmailViewModel provideReport(ProfileModule profileModule, ProfileRepository profileRepository, Scheduler scheduler, Scheduler scheduler2, AnalyticsLogger analyticsLogger, SignalSource signalSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(profileModule.provideNotificationsViewModel(profileRepository, scheduler, scheduler2, analyticsLogger, signalSource));
  }

  @Override
  public EditAccountEmailViewModel get() {
    // customerProvider feeds the first Scheduler parameter and dateProvider feeds the second. Both
    // have the same type, so swapping them still compiles but changes which scheduler the view
    // model gets.
    return provideReport(this.module, this.reportProvider.get(), this.customerProvider.get(), this.dateProvider.get(), this.clockProvider.get(), this.domainProvider.get());
  }
}
