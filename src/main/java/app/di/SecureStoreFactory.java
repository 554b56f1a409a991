/*
 * Supplies a LoginNavigator by passing an ActivityTracker to
 * AuthenticationModule.provideSessionNavigator. get() resolves the tracker on each call and goes
 * through the static provideSecureStore, which also accepts an already resolved tracker.
 */
package app.di;

import app.activity.ActivityTracker;
import javax.inject.Provider;
import login.auth.LoginNavigator;

public final class SecureStoreFactory implements Provider {
  private final AuthenticationModule module;
  private final Provider<ActivityTracker> activityTrackerProvider;

  public SecureStoreFactory(AuthenticationModule authenticationModule, Provider<ActivityTracker> activityTrackerProvider) {
    this.module = authenticationModule;
    this.activityTrackerProvider = activityTrackerProvider;
  }

  public static SecureStoreFactory create(AuthenticationModule authenticationModule, Provider<ActivityTracker> activityTrackerProvider) {
    return new SecureStoreFactory(authenticationModule, activityTrackerProvider);
  }

  /**
   * A null navigator from the module is rejected with a NullPointerException.
   */
  public static LoginNavigator provideSecureStore(AuthenticationModule authenticationModule, ActivityTracker activityTracker) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(authenticationModule.provideSessionNavigator(activityTracker));
  }

  @Override
  public LoginNavigator get() {
    return provideSecureStore(this.module, this.activityTrackerProvider.get());
  }
}
