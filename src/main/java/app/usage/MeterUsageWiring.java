/*
 * Puts an ElectricityUsageFragment into an ElectricityBasicMeterUsageActivity's
 * electricityBasicMeterUsageFragment field, replacing whatever the field held before.
 */
package app.usage;

import nz.co.sydedex.genesis.feature.usage.electricity.basic.ui.ElectricityBasicMeterUsageActivity;

public final class MeterUsageWiring {

  public static void setMeterUsageModel(ElectricityBasicMeterUsageActivity setter, ElectricityUsageFragment model) {
    setter.electricityBasicMeterUsageFragment = model;
  }
}
