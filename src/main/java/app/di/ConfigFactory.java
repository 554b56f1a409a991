package app.di;

import app.events.BaseEventSource;
import inject.Provider;

public final class ConfigFactory implements Provider {
  public static BaseEventSource provideConfig() {
    // Goes through DashboardModule.Companion, so no module instance or argument is needed.
    return checks.ProvisionChecks.requireNonNull(DashboardModule.Companion.getEventSource());
  }
}
