/*
 * Builds a DeleteLoginPresenter through ProfileModule.provideDeleteLoginAgent from an
 * AnalyticsLogger, a GenesisAuthenticationProvider, a DeleteLoginRepository and two Schedulers.
 * The instance keeps the module plus five providers and resolves all five on each get(). The
 * static provideListener accepts resolved values and performs the module call with a null check.
 */
package app.di;

import analytics.AnalyticsLogger;
import app.mydetails.ui.DeleteLoginPresenter;
import app.userprofile.DeleteLoginRepository;
import javax.inject.Provider;
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider;
import io.reactivex.Scheduler;

public final class ListenerFactory implements Provider {
  private final Provider<GenesisAuthenticationProvider> authenticationProvider;
  private final Provider<DeleteLoginRepository> deleteLoginSourceProvider;
  private final Provider<Scheduler> computationSchedulerProvider;
  private final ProfileModule module;
  private final Provider<Scheduler> observeSchedulerProvider;
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Parameter order here is logger, authentication, repository, computation scheduler, observe
   * scheduler. create() forwards in this order and get() uses it too, while the differing field
   * order has no effect.
   */
  public ListenerFactory(ProfileModule profileModule, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<GenesisAuthenticationProvider> authenticationProvider, Provider<DeleteLoginRepository> deleteLoginSourceProvider, Provider<Scheduler> computationSchedulerProvider, Provider<Scheduler> observeSchedulerProvider) {
    this.module = profileModule;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.authenticationProvider = authenticationProvider;
    this.deleteLoginSourceProvider = deleteLoginSourceProvider;
    this.computationSchedulerProvider = computationSchedulerProvider;
    this.observeSchedulerProvider = observeSchedulerProvider;
  }

  /**
   * Swapping the two Provider<Scheduler> arguments at a call site would compile but store them
   * under the wrong fields.
   */
  public static ListenerFactory create(ProfileModule profileModule, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<GenesisAuthenticationProvider> authenticationProvider, Provider<DeleteLoginRepository> deleteLoginSourceProvider, Provider<Scheduler> computationSchedulerProvider, Provider<Scheduler> observeSchedulerProvider) {
    return new ListenerFactory(profileModule, analyticsLoggerProvider, authenticationProvider, deleteLoginSourceProvider, computationSchedulerProvider, observeSchedulerProvider);
  }

  /**
   * scheduler and scheduler2 pass through in that order as the module's fourth and fifth
   * arguments. A null presenter throws NullPointerException.
   */
  public static DeleteLoginPresenter provideListener(ProfileModule profileModule, AnalyticsLogger analyticsLogger, GenesisAuthenticationProvider genesisAuthenticationProvider, DeleteLoginRepository deleteLoginSource, Scheduler scheduler, Scheduler scheduler2) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(profileModule.provideDeleteLoginAgent(analyticsLogger, genesisAuthenticationProvider, deleteLoginSource, scheduler, scheduler2));
  }

  @Override
  public DeleteLoginPresenter get() {
    // computationSchedulerProvider must stay ahead of observeSchedulerProvider. Both are
    // Scheduler, so a swap compiles yet hands the presenter the two schedulers reversed. The
    // analytics logger goes first, ahead of the authentication provider.
    return provideListener(this.module, this.analyticsLoggerProvider.get(), this.authenticationProvider.get(), this.deleteLoginSourceProvider.get(), this.computationSchedulerProvider.get(), this.observeSchedulerProvider.get());
  }
}
