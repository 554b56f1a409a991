/*
 * Lists meter-reading analytics names, with each constant holding its string in eventName: code
 * refers to the constant, while eventName is the text. Several constants share one string. The
 * last group holds parameter-style keys rather than event names, so one type mixes both kinds.
 */
package analytics

enum class MeterReadEvent(val eventName: String) {

    SUBMIT_SIMPLE_METER_CLICK("submitMeterRead"),
    SUBMIT_SIMPLE_ELECTRICITY_METER_CLICK("submitMeterReadElec"),
    SUBMIT_SIMPLE_GAS_METER_CLICK("submitMeterReadGas"),
    SUBMIT_SIMPLE_SELECT_METER_ELEC("selectMeterElec"),
    SUBMIT_SIMPLE_SELECT_METER_GAS("selectMeterGas"),
    SUBMIT_SIMPLE_METER_SUBMIT_CLICKED("submitMeterReadAll"),
    SUBMIT_SIMPLE_METER_DONE_CLICKED("submitMeterReadDone"),
    SUBMIT_SIMPLE_METER_INPUT_GAS("enterMeterReadGas"),
    SUBMIT_SIMPLE_METER_INPUT_ELECTRICITY("enterMeterReadElec"),

    /**
     * Loading, success and failure of the page all hold "submitMeterRead", the same value as
     * SUBMIT_SIMPLE_METER_CLICK, so the page state shows only in the constant.
     */
    SUBMIT_SIMPLE_METER_PAGE_LOAD_SUCCESS("submitMeterRead"),
    SUBMIT_SIMPLE_METER_PAGE_LOAD_FAIL("submitMeterRead"),
    SUBMIT_SIMPLE_METER_PAGE_LOADING("submitMeterRead"),
    SUBMIT_SIMPLE_METER_SUBMIT_PAGE_SUCCESS("submitMeterReadSuccess"),
    SUBMIT_SIMPLE_METER_SUBMIT_PAGE_FAIL("submitMeterReadFail"),

    SUBMIT_SIMPLE_METER_FLASH_ON("flashlightOn"),
    SUBMIT_SIMPLE_METER_FLASH_OFF("flashlightOff"),
    SUBMIT_SIMPLE_METER_ADVANCE_METER("advancedMeter"),
    SUBMIT_SIMPLE_METER_ADVANCE_METER_FAQ("advancedMeterFAQs"),
    SUBMIT_SIMPLE_METER_CHANGE_PROPERTY_ADVANCE("advancedMeterSwitchProperty"),
    SUBMIT_SIMPLE_METER_CHANGE_PROPERTY("changeProperty"),
    SUBMIT_SIMPLE_METER_SELECT_PROPERTY("selectProperty"),
    SUBMIT_SIMPLE_METER_SELECT_CAMERA("selectCamera"),
    SUBMIT_METER_SELECT_CYCLE_METER("selectCyclometerType"),
    SUBMIT_METER_SELECT_DIAL_METER("selectDialMeterType"),
    SUBMIT_METER_SELECT_METER_TYPE_CANCEL("selectMeterTypeCancel"),
    
    /**
     * Success and failure of the automated page likewise share "automatedMeterRead"; only
     * SUBMIT_METER_AUTO_READ_SUCCESS has its own string.
     */
    SUBMIT_METER_AUTO_PAGE_SUCCESS("automatedMeterRead"),
    SUBMIT_METER_AUTO_PAGE_FAIL("automatedMeterRead"),
    SUBMIT_METER_AUTO_READ_SUCCESS("automatedMeterReadDetected"),

    SUBMIT_METER_PERMISSION_REQUIRED("permissionRequired"),
    SUBMIT_METER_OPEN_APP_SETTING("selectChangePermission"),

    /**
     * These values repeat keys from AnalyticsParameter ("loadSuccess", "ctaName" and "subTabName")
     * alongside keys that enum lacks.
     */
    LOAD_SUCCESS("loadSuccess"),
    HAS_DATA("hasData"),
    CTA_NAME("ctaName"),
    SUB_TAB_NAME("subTabName"),
    WIDGET_NAME("widgetName"),
    CATEGORY_NAME("categoryName"),
    CATEGORY("category"),
    CATEGORY_TIP("categoryTip"),
    TREND_CATEGORY("trendCategory"),
    HAS_OCCUPANTS_PREFILL_DATA("hasOccupantsPrefillData"),
    HAS_PLAN_PREFILL_DATA("hasPlanPrefillData");
}
