/*
 * Lists the button actions, each with a camel-case string name; the bill-period entries split into
 * gas, electricity and combined variants.
 */
package app.billperiod

enum class ButtonType2(val typeName: String) {
    BILL_INSIGHT("billInsights"),
    ORDER_LPG("orderLpg"),
    MY_PRODUCTS("myProducts"),
    CURRENT_BILL_PERIOD_GAS("currentNaturalGasBillPeriod"),
    CURRENT_BILL_PERIOD_ELECTRICITY("currentElectricityBillPeriod"),
    CURRENT_BILL_PERIOD_COMBINED_ELEC("combinedElectricityBillPeriod"),
    CURRENT_BILL_PERIOD_COMBINED_GAS("combinedNaturalGasBillPeriod")
}
