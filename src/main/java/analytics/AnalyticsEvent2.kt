/*
 * Defines the fixed set of analytics events the app can report, with each enum constant carrying
 * its exact string in eventName. Kotlin code refers to and compares the constant, while eventName
 * is the text that goes out. The two are not derived from each other, so renaming a constant
 * leaves reported data unchanged, but editing a string changes it. Constants are grouped by
 * feature with blank lines and a few comment headers. No state or call order is involved, since
 * every value is a compile-time constant.
 */
package analytics

/**
 * Enum.valueOf and entries match the constant identifier, never eventName, so turning a received
 * string back into a constant means scanning entries for an equal eventName. Some strings repeat
 * (for example "tips" and "evPoCEditSchedule"), so such a scan can match more than one constant,
 * and firstOrNull would return the earlier one in declaration order.
 */
enum class AnalyticsEvent2(val eventName: String) {
    /**
     * The value differs from the constant name: HOME_TAB_TAP holds "tabBarTap", so searches for a
     * reported event should use the string, not the identifier.
     */
    HOME_TAB_TAP("tabBarTap"),
    SUB_TAB_LOAD("subTabLoad"),
    GENERATION_MIX_APP_WIDGET_UNINSTALL("generationMixAppWidgetUninstall"),
    GENERATION_MIX_APP_WIDGET_LOADING_SUCCEED("generationMixAppWidgetLoadingSucceed"),
    GENERATION_MIX_APP_WIDGET_LOADING_FAIL("generationMixAppWidgetLoadingFail"),
    GENERATION_MIX_APP_WIDGET_INSTALL_DARK("generationMixAppWidgetInstallDark"),
    GENERATION_MIX_APP_WIDGET_INSTALL_LIGHT("generationMixAppWidgetInstallLight"),
    GENERATION_MIX_APP_WIDGET_CLICK("generationMixAppWidgetClick"),
    GENERATION_MIX_APP_WIDGET_ADD_CLICK("generationMixAppWidgetAddClick"),
    /**
     * These click constants hold strings without a "Click" suffix; for example,
     * GENERATION_MIX_REALTIME_GENERATED_FROM_CLICK gives "generationMixGeneratedFrom".
     */
    GENERATION_MIX_REALTIME_GENERATED_FROM_CLICK("generationMixGeneratedFrom"),
    GENERATION_MIX_REALTIME_GENERATED_BY_CLICK("generationMixGeneratedBy"),
    GENERATION_MIX_LAST_SEVEN_DAYS_CARBON_EMISSION_CLICK("generationMixCarbonEmissions"),
    GENERATION_MIX_LAST_SEVEN_DAYS_ELECTRICITY_DEMAND_CLICK("generationMixElectricityDemand"),
    GENERATION_MIX_WIDGET_CLICK("generationMixWidgetClick"),
    GENERATION_MIX_WIDGET_SUCCESS("generationMixWidgetSuccess"),
    GENERATION_MIX_WIDGET_FAILURE("generationMixWidgetFailure"),
    GENERATION_MIX_YOUR_IMPACT_DAY_SELECTOR_CLICK("generationMixYourImpactDaySelectorClick"),

    HOME_PROFILE_BEING("homeProfileBegin"),
    HOME_PROFILE_UNLOCK("homeProfileUnlock"),
    HOME_PROFILE_COMPLETE("homeProfileComplete"),
    HOME_PROFILE_CHANGE_SUCCESS("homeProfileChangeSuccess"),
    HOME_PROFILE_CHANGE_FAIL("homeProfileChangeFail"),
    HOME_PROFILE_WIDGET_CLICK("homeProfileWidgetClick"),
    HOME_PROFILE_MENU_ITEM_CLICK("homeProfileMenuItemClick"),

    HOME_COMPARISON_USAGE_WIDGET_CLICK("homeComparisonUsageWidgetClick"),
    HOME_COMPARISON_WIDGET_CLICK("homeComparisonWidgetClick"),
    HOME_COMPARISON_WIDGET_SUCCESS("homeComparisonWidgetSuccess"),
    HOME_COMPARISON_WIDGET_FAILURE("homeComparisonWidgetFailure"),
    HOME_COMPARISON_WEELKY_UPDATE_SUCCESS("homeComparisonWeeklySuccess"),
    HOME_COMPARISON_WEELKY_UPDATE_FAILURE("homeComparisonWeeklyFailure"),
    HOME_COMPARISON_HISTORIC_TREND_SUCCESS("homeComparisonHistoricTrendSuccess"),
    HOME_COMPARISON_HISTORIC_TREND_FAILURE("homeComparisonHistoricTrendFailure"),
    HOME_COMPARISON_HISTORIC_TREND_YEAR_CLICK("homeComparisonHistoricTrendYearClick"),
    HOME_COMPARISON_HISTORIC_TREND_GRAPH_CLICK("homeComparisonHistoricTrendGraphClick"),

    /**
     * The usage-breakdown events mirror the home-comparison set above (widget, weekly and
     * historic-trend success and failure, plus year and graph clicks), using the prefix
     * "usageBreakdown" instead of "homeComparison".
     */
    USAGE_BREAKDOWN_WIDGET_CLICK("usageBreakdownWidgetClick"),
    USAGE_BREAKDOWN_WIDGET_SUCCESS("usageBreakdownWidgetSuccess"),
    USAGE_BREAKDOWN_WIDGET_FAILURE("usageBreakdownWidgetFailure"),
    USAGE_BREAKDOWN_WEEKLY_UPDATE_SUCCESS("usageBreakdownWeeklySuccess"),
    USAGE_BREAKDOWN_WEEKLY_UPDATE_FAILURE("usageBreakdownWeeklyFailure"),
    USAGE_BREAKDOWN_HISTORIC_TREND_SUCCESS("usageBreakdownHistoricTrendSuccess"),
    USAGE_BREAKDOWN_HISTORIC_TREND_FAILURE("usageBreakdownHistoricTrendFailure"),
    USAGE_BREAKDOWN_HISTORIC_TREND_YEAR_CLICK("usageBreakdownHistoricTrendYearClick"),
    USAGE_BREAKDOWN_HISTORIC_TREND_GRAPH_CLICK("usageBreakdownHistoricTrendGraphClick"),
    USAGE_BREAKDOWN_WEEKLY_TIPS_CLICK("usageBreakdownWeeklyTipsClick"),

    USAGE_BREAKDOWN_HISTORIC_TIPS_CLICK("usageBreakdownHistoricTipsClick"),
    HOME_COMPARISON_HISTORIC_TIPS_CLICK("homeComparisonHistoricTipsClick"),
    HOME_COMPARISON_WEEKLY_TIPS_CLICK("homeComparisonWeeklyTipsClick"),

    FORECAST_WIDGET_CLICK("forecastWidgetClick"),
    FORECAST_WIDGET_SUCCESS("forecastWidgetSuccess"),
    FORECAST_WIDGET_FAILURE("forecastWidgetFailure"),
    FORECAST_SUCCESS("forecastSuccess"),
    FORECAST_FAILURE("forecastFailure"),

    ENERGY_TIP_WIDGET_CLICK("energyTipWidgetClick"),
    /**
     * Sharing events use the prefix "shareTip" instead of "energyTip".
     * ENERGY_TIP_WIDGET_SHARE_OTHER holds "ShareTipUnknown" with a capital S, and string
     * comparisons are case-sensitive, so "shareTipUnknown" would not match it.
     */
    ENERGY_TIP_WIDGET_SHARE_CLICK("shareTipClick"),
    ENERGY_TIP_WIDGET_BETA_CLICK("energyTipBetaMsgGotIt"),
    ENERGY_TIP_WIDGET_SHARE_MESSENGER("shareTipMessenger"),
    ENERGY_TIP_WIDGET_SHARE_GMAIL("shareTipGmail"),
    ENERGY_TIP_WIDGET_SHARE_FBMESSENGER("shareTipFbMessenger"),
    ENERGY_TIP_WIDGET_SHARE_WHATSAPP("shareTipWhatsapp"),
    ENERGY_TIP_WIDGET_SHARE_OTHER("ShareTipUnknown"),
    ENERGY_TIP_WIDGET_SUCCESS("energyTipWidgetSuccess"),
    ENERGY_TIP_WIDGET_FAILURE("energyTipWidgetFailure"),
    ENERGY_TIP_CENTRE_SUCCESS("energyTipCentreSuccess"),
    ENERGY_TIP_CENTRE_FAILURE("energyTipCentreFailure"),
    ENERGY_TIPS_SUCCESS("energyTipListSuccess"),
    ENERGY_TIPS_FAILURE("energyTipListFailure"),
    ENERGY_TIPS_LIKED("energyTipLike"),
    ENERGY_TIPS_DISLIKED("energyTipDislike"),
    ENERGY_TIP_CATEGORY_VIEWED("energyTipCategoryViewed"),
    ENERGY_TIP_SEASONAL_VIEWED("energyTipSeasonalViewed"),

    /**
     * ENERGY_TIP_FOR_YOU and TIPS in the tips-and-insights block both hold "tips", so anything
     * reading only eventName cannot tell them apart.
     */
    ENERGY_TIP_FOR_YOU("tips"),
    USER_LOGIN("userLogin"),
    USER_LOGOUT("userLogout"),
    LOGIN_DELETED("loginDeleted"),

    HAMBURGER_OPEN("hamburgerOpen"),
    REAUTHORIZATION_NEEDED("reauthorizationNeeded"),

    TRANSACTION_HISTORY_BILL_DOWNLOAD_CLICK("transactionHistoryBillDownloadClick"),
    TRANSACTION_HISTORY_BILL_DOWNLOAD_SUCCESS("transactionHistoryBillDownloadSuccess"),
    TRANSACTION_HISTORY_BILL_DOWNLOAD_ERROR("transactionHistoryBillDownloadError"),

    MAKE_PAYMENT_WEB_PAGE_OPEN("makePaymentWebPageOpen"),
    MAKE_PAYMENT_WEB_PAGE_PAYMENT_SUCCESS("makePaymentWebPagePaymentSuccess"),
    MAKE_PAYMENT_WEB_PAGE_PAYMENT_FAIL("makePaymentWebPagePaymentFail"),

    DASHBOARD_WIDGET_LOAD("dashboardWidgetLoad"),
    DASHBOARD_WIDGET_VIEW("dashboardWidgetView"),
    DASHBOARD_WIDGET_LOAD_ERROR("dashboardWidgetLoadError"),
    DASHBOARD_WIDGET_CLICK("dashboardWidgetClick"),

    /**
     * This value and the three home-move values below do not follow the constant's wording. They
     * are used exactly as written, so look these events up in reports by the string itself.
     */
    POWER_SHOUT_BOOK_CLICKED("tortaNoBookClick"),

    HOME_MOVE_SUBMIT_CLICK("alraVoSubmitClick"),
    HOME_MOVE_SUCCESS("alraVoSuccess"),
    HOME_MOVE_FAILURE("alraVoFailure"),

    BILLS_REQUEST_CREDIT_REFUND_CLICK("billsRequestCreditRefundClick"),
    CREDIT_REFUND_APPLY_NOW_CLICK("creditRefundApplyNowClick"),
    CREDIT_REFUND_SUCCESS("creditRefundSuccess"),
    CREDIT_REFUND_FAILURE("creditRefundFailure"),

    PAGE_VIEW("pageView"),
    PAGE_LOAD("pageLoad"),
    PAGE_LOAD_ERROR("pageLoadError"),

    /**
     * SUBMIT_SIMPLE_METER_READ and SUBMIT_SIMPLE_AUTO_METER_READ hold the same strings as entries
     * in MeterReadEvent ("submitMeterRead" and "automatedMeterRead"), so events from either enum
     * end up under one name.
     */
    SUBMIT_SIMPLE_METER_USAGE("usage"),
    SUBMIT_SIMPLE_METER_READ("submitMeterRead"),
    SUBMIT_SIMPLE_AUTO_METER_READ("automatedMeterRead"),

    PROFILE("profile"),

    NOTIFICATION_PAGE_LOAD_SUCCESS("notificationInboxLoadSuccess"),
    NOTIFICATION_PAGE_LOAD_FAILED("notificationInboxLoadFail"),
    NOTIFICATION_PAGE_MESSAGE_SLIDED_READ("notificationSwipeRead"),
    NOTIFICATION_PAGE_MESSAGE_SLIDED_DELETE("notificationSwipeDelete"),
    NOTIFICATION_PAGE_MENU_MARK_READ("notificationRead"),
    NOTIFICATION_PAGE_MENU_MARK_DELETE("notificationDelete"),

    NOTIFICATION_PAGE_MENU_MARK_ALL_READ("notificationMenuMarkAllRead"),
    NOTIFICATION_PAGE_MENU_MARK_ALL_DELETED("notificationMenuMarkAllDelete"),
    NOTIFICATION_PAGE_MESSAGE_OPEN("notificationClick"),

    ECO_TRACKER_REALTIME("ecoTrackerRealtime"),
    ECO_TRACKER("ecoTracker"),
    ECO_TRACKER_FORECAST("ecoTrackerForecast"),

    USAGE_ALERT_FORECAST_CLICK("setUsageAlerts"),
    USAGE_ALERT_SET_USAGE_ALERTS_SENSITIVITY("setUsageAlertsSensitivity"),
    USAGE_ALERT_SET_USAGE_ALERTS_SNOOZE("setUsageAlertsSnooze"),
    USAGE_ALERT_USAGE_TRACKER_CLICK("usageTracker"),

    BILL_INSIGHT("billInsights"),
    BILL_INSIGHT_METRIC_TOGGLED("kWhDollarToggle"),

    /**
     * The digit in each value follows the constant's suffix: HOME_COMPARISON_EV_QUESTION_2 holds
     * "evScreen2".
     */
    HOME_COMPARISON_EV_QUESTION_1("evScreen1"),
    HOME_COMPARISON_EV_QUESTION_2("evScreen2"),
    HOME_COMPARISON_EV_QUESTION_3("evScreen3"),

//    Electric Vehicle Events
    EV_WIDGET_REFRESH("evPoCRefresh"),
    EV_DISCLAIMER("evPoCDisclaimer"),
    VIEW_EV_EVERYWHERE("viewEvEverywhere"),
    /**
     * EV_LANDING_EDIT_SCHEDULE and EV_SCHEDULE_EDIT both hold "evPoCEditSchedule", so only the
     * Kotlin constant separates them.
     */
    EV_LANDING_EDIT_SCHEDULE("evPoCEditSchedule"),
    EV_LANDING_STATUS_REFRESH("evPoCStatusRefresh"),
    EV_LANDING_CONTACT_US("evPoCContactUs"),
    EV_LANDING_PROFILE("evProfile"),
    EV_LANDING_NEED_TO_CHARGE_NOW("myEVChargeNow"),
    EV_SCHEDULE_SETUP("evPoCSetUpSchedule"),
    EV_SCHEDULE_EDIT("evPoCEditSchedule"),

    EV_PLAN_INSIGHTS_DETAILS_MAIN_DISCLAIMER_CLICK("eviqDisclaimer"),
    EV_PLAN_INSIGHTS_SELECTION_REMOVE_VEHICLE("eviqRemoveEV"),
    EV_PLAN_INSIGHTS_SELECTION_DELETE_VEHICLE_CONFIRMATION("eviqDeleteEV"),

//    DRD dashboard events
    DRD_DASHBOARD_LOAD_SUCCESS("dashboardDRDLoadSuccess"),
    DRD_DASHBOARD_LOAD_FAIL("dashboardDRDLoadFail"),
    DRD_DASHBOARD_TORTANO_ICON_TAP("tortanoIconTap"),

//    DRD side kick events
    DRD_SIDEKICK_VIEW_LOAD_SUCCESS("sideKickLoadSuccess"),
    DRD_SIDEKICK_VIEW_LOAD_FAIL("sideKickViewLoadFail"),
    DRD_SIDEKICK_VIEW_LOAD_SEEN("sideKickViewSeen"),
    DRD_SIDEKICK_VIEW_CTA_TAP("sideKickViewCTATap"),

//    DRD widget events
    DRD_WIDGET_LOAD_SUCCESS("widgetDRDLoadSuccess"),
    DRD_WIDGET_LOAD_FAIL("widgetDRDLoadFail"),
    DRD_WIDGET_TAP("widgetDRDTap"),
    DRD_WIDGET_SEEN("widgetDRDSeen"),
    DRD_WIDGET_CTA_TAP("widgetDRDCTATap"),

//    DRD meat ball menu events
    DRD_WEATHER_ICON_TAP("electricityForecastTap"),
    DRD_MEAT_BALL_MENU_TAP("meatBallMenuTap"),
    DRD_MEAT_BALL_MENU_CTA_TAP("meatBallCTATap"),

//    DRD feature promo events
    DRD_FEATURE_PROMO_VIEW("promoView"),
    DRD_FEATURE_PROMO_CLICK("promoClick"),

    PAGE_VIEW_HP_LANDING_PAGE("pageViewHPLandingPage"),
    PAGE_LOAD_ERROR_HP_LANDING_PAGE("pageLoadErrorHPLandingPage"),
    WIDGET_LOAD_SEEN_HP_LETS_GET_STARTED("widgetLoadSeenHPLetsGetStarted"),
    WIDGET_LOAD_FAIL_HP_LETS_GET_STARTED("widgetLoadFailHPLetsGetStarted"),
    WIDGET_LOAD_CLICK_HP_LETS_GET_STARTED("widgetLoadClickHPLetsGetStarted"),
    WIDGET_LOAD_SEEN_HP_TELL_US_MORE("widgetLoadSeenHPTellUsMore"),
    WIDGET_LOAD_FAIL_HP_TELL_US_MORE("widgetLoadFailHPTellUsMore"),
    WIDGET_LOAD_CLICK_HP_TELL_US_MORE("widgetLoadClickHPTellUsMore"),
    WIDGET_LOAD_SEEN_HP_EV("widgetLoadSeenHPEV"),
    WIDGET_LOAD_FAIL_HP_EV("widgetLoadFailHPEV"),
    WIDGET_LOAD_CLICK_HP_EV("widgetLoadClickHPEV"),
    /**
     * This is the only snake_case value in this enum. Nothing here converts case, so it stays in
     * that form wherever eventName is used.
     */
    IS_ELIGIBLE_FOR_REWARD("is_eligible_for_hp_tortano"),

//    Home Profile
    PAGE_VIEW_HP_LETS_GET_STARTED("pageViewHPLetsGetStarted"),
    PAGE_LOAD_ERROR_HP_LETS_GET_STARTED("pageLoadErrorHPLetsGetStarted"),
    HP_LETS_GET_STARTED_CONTINUE("hpLetsGetStartedContinue"),
    HP_LETS_GET_STARTED_BACK_TO_HP("hpLetsGetStartedBackTohp"),

    PAGE_VIEW_HP_TELL_US_MORE("pageViewHPTellUsMore"),
    PAGE_LOAD_ERROR_HP_TELL_US_MORE("pageLoadErrorHPTellUsMore"),
    HP_TELL_US_MORE_CONTINUE("hpTellUsMoreContinue"),
    HP_TELL_US_MORE_BACK_TO_HP("hpTellUsMoreBackTohp"),

    PAGE_VIEW_HP_EV("pageViewHPEV"),
    PAGE_LOAD_ERROR_HP_EV("pageLoadErrorHPEV"),
    HP_FINISH("hpFinish"),
    HP_PSH_SPIN("hpPSHSpin"),

    PAGE_VIEW_HP_PSH_COMPLETE("pageViewHPPSHComplete"),
    PAGE_LOAD_ERROR_HP_PSH_COMPLETE("pageLoadErrorHPPSHComplete"),

    /**
     * These four values carry no feature prefix. PSH's value is upper case "PSH", while NON_PSH's
     * is "nonPSH".
     */
    PSH("PSH"),
    NON_PSH("nonPSH"),
    PROMO_SEEN("promoSeen"),
    PROMO_TAP("promoTap"),

    /**
     * Each ready-to-unlock block crosses profile state (incomplete or complete) with segment
     * (none, PSH or non-PSH), giving six constants. The underscore in NON_PSH becomes a hyphen in
     * the value; for example, UB_READY_TO_UNLOCK_COMPLETE_HP_NON_PSH holds
     * "ubReadyToUnlockCompleteHPNon-PSH".
     */
    UB_READY_TO_UNLOCK_HP_INCOMPLETE("ubReadyToUnlockHPIncomplete"),
    UB_READY_TO_UNLOCK_COMPLETE_HP("ubReadyToUnlockCompleteHP"),
    UB_READY_TO_UNLOCK_HP_INCOMPLETE_PSH("ubReadyToUnlockHPIncompletePSH"),
    UB_READY_TO_UNLOCK_COMPLETE_HP_PSH("ubReadyToUnlockCompleteHPPSH"),
    UB_READY_TO_UNLOCK_HP_INCOMPLETE_NON_PSH("ubReadyToUnlockHPIncompleteNon-PSH"),
    UB_READY_TO_UNLOCK_COMPLETE_HP_NON_PSH("ubReadyToUnlockCompleteHPNon-PSH"),

    /**
     * This block uses the same six-way split as the one above, with the prefix "hc" in place of
     * "ub".
     */
    HC_READY_TO_UNLOCK_HP_INCOMPLETE("hcReadyToUnlockHPIncomplete"),
    HC_READY_TO_UNLOCK_COMPLETE_HP("hcReadyToUnlockCompleteHP"),
    HC_READY_TO_UNLOCK_HP_INCOMPLETE_PSH("hcReadyToUnlockHPIncompletePSH"),
    HC_READY_TO_UNLOCK_COMPLETE_HP_PSH("hcReadyToUnlockCompleteHPPSH"),
    HC_READY_TO_UNLOCK_HP_INCOMPLETE_NON_PSH("hcReadyToUnlockHPIncompleteNon-PSH"),
    HC_READY_TO_UNLOCK_COMPLETE_HP_NON_PSH("hcReadyToUnlockCompleteHPNon-PSH"),

//    Heat Pump Control
    HPC_DEEPLINK_TAP("hpcDeepLinkTap"),
    HPC_WIDGET("heatPumpControl"),
    HIGH_CARBON_REDUCE_TEMP("highCarbonReduceTemp"),
    HIGH_CARBON_TURN_OFF_HP("highCarbonTurnOffHP"),
    HIGH_DEMAND_REDUCE_TEMP("highDemandReduceTemp"),
    HIGH_DEMAND_TURN_OFF_HP("highDemandTurnOffHP"),
    HPC_EVENT_START("hpcEventStart"),
    /**
     * These three values have no feature prefix, so by eventName alone a seen, failed or tapped
     * widget here reads the same as any other use of the same strings.
     */
    WIDGET_SEEN("widgetSeen"),
    WIDGET_LOAD_FAIL("widgetLoadFail"),
    WIDGET_TAP("widgetTap"),

//    Tips and Insights
    TIPS_AND_INSIGHTS("tipsAndInsights"),
    TIPS("tips"),
    CARBON_CALCULATOR("carbonCalculator"),

//    Common Events
    BACK("back"),
    CLOSE("close"),
    SUB_TAB_SELECT("subTabSelect"),
    CALL_TO_ACTION("callToAction"),
    SCREEN_LOAD("screenLoad"),
    /**
     * The semicolon after NBA_LOAD closes the entry list, so a constant added after it must carry
     * the semicolon along or the file will not compile. Ordinals follow declaration order, so
     * appending keeps existing ordinals, while inserting shifts every later one.
     */
    NBA_LOAD("nbaLoad");
}
