package app.usage;

import analytics.GdwAnalytics;
import analytics.ScreenNavigator;
import app.usage.electricity.ElectricityUsagePresenter;

/**
 * ElectricityUsageFragment is not imported, so it is in this package and its fields need only
 * package access.
 */
public final class UsageWiring {

  /**
   * The analyticsScreenTracker field receives a ScreenNavigator, so its declared type must accept one.
   */
  public static void setUsageHandler(ElectricityUsageFragment setter, ScreenNavigator handler) {
    setter.analyticsScreenTracker = handler;
  }

  /**
   * Stores the analytics handler as given, with no null check.
   */
  public static void setUsageTariffHandler(ElectricityUsageFragment setter, GdwAnalytics handler) {
    setter.gdwAnalytics = handler;
  }

  /**
   * Overwrites presenter on each call; the three setters are independent and can run in any order.
   */
  public static void setUsageModel(ElectricityUsageFragment setter, ElectricityUsagePresenter model) {
    setter.presenter = model;
  }
}
