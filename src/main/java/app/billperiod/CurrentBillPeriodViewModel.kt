/*
 * Bundles the data for each current bill period section; every field is nullable, so any section
 * may be absent.
 */
package app.billperiod

data class CurrentBillPeriodViewModel(
    val statusMessage: StatusMessage?,
    val energyUsed: EnergyUsed?,
    val supplyInfos: List<SupplyInfo>?,
    val estimatedUsage: EstimatedUsage?,
    val statusBar: StatusBar?,
    val buttonTypes: List<ButtonInfo>?,
    val progressStepBar: List<ProgressStep>?,
    val contactInfo: ContactInfo?
)
