/*
 * Supplies a Scheduler taken from NetworkModule.provideIoScheduler. It needs only the module, and
 * get() simply calls the static provideClock.
 */
package app.di;

import javax.inject.Provider;
import io.reactivex.Scheduler;

public final class ClockFactory implements Provider {
  private final NetworkModule module;

  public ClockFactory(NetworkModule networkModule) {
    this.module = networkModule;
  }

  public static ClockFactory create(NetworkModule networkModule) {
    return new ClockFactory(networkModule);
  }

  /**
   * A null scheduler from the module ends in a NullPointerException.
   */
  public static Scheduler provideClock(NetworkModule networkModule) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(networkModule.provideIoScheduler());
  }

  @Override
  public Scheduler get() {
    return provideClock(this.module);
  }
}
