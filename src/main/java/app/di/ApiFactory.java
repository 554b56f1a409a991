package app.di;

import app.dashboard7.DashboardRepository;
import app.sidekick.SidekickPresenterBase;
import inject.Provider;
import io.reactivex.Scheduler;

public final class ApiFactory implements Provider {
  /**
   * Calls DashboardModule.Companion directly, so no module instance is needed; the two Scheduler
   * arguments must keep their order.
   */
  public static SidekickPresenterBase provideApi(DashboardRepository dashboardRepository, Scheduler scheduler, Scheduler scheduler2) {
    return checks.ProvisionChecks.requireNonNull(DashboardModule.Companion.createSidekickPresenter(dashboardRepository, scheduler, scheduler2));
  }
}
