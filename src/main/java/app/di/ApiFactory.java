/*
 * Exposes one static helper that passes a DashboardRepository and two Schedulers to
 * DashboardModule.Companion.provideLoadDashboardUseCase and returns the result as a
 * SidekickPresenterBase, throwing NullPointerException if it is null.
 */
package app.di;

import app.dashboard7.DashboardRepository;
import app.sidekick.SidekickPresenterBase;
import io.reactivex.Scheduler;

public final class ApiFactory {
  public static SidekickPresenterBase provideApi(DashboardRepository dashboardRepository, Scheduler scheduler, Scheduler scheduler2) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(DashboardModule.Companion.provideLoadDashboardUseCase(dashboardRepository, scheduler, scheduler2));
  }
}
