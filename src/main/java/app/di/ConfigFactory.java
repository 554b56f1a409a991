/*
 * Returns DashboardModule.Companion.provideNoOpDrdHeroWidgetProvider as a BaseEventSource, after a
 * null check.
 */
package app.di;

import app.events.BaseEventSource;

public final class ConfigFactory {
  public static BaseEventSource provideConfig() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(DashboardModule.Companion.provideNoOpDrdHeroWidgetProvider());
  }
}
