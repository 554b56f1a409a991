/*
 * Maps each analytics constant, grouped by screen or feature, to the fixed string id it stands
 * for. Every accessor (getName, value, paramValue and eventName) returns that same id unchanged,
 * so callers can pick whichever name suits the context and still get identical text. Ids are not
 * unique across constants: besides the tortano case, myDetails, accountDetails, schoolGenDonation,
 * meatballMenu and bookTortano each belong to two constants, so a logged id alone does not
 * identify which constant produced it. The enum holds no mutable state and needs no call order.
 */
package analytics

/**
 * The id is private and set once per constant, so reading it goes through the four accessors
 * below.
 */
enum class AnalyticsEventParameter constructor(
        private val id: String
) {
    /* Home Screen*/
    HOME_TAB_TAP_DASHBOARD("dashboard"),
    HOME_TAB_TAP_PRODUCTS("products"),
    HOME_TAB_TAP_INSIGHTS("insights"),
    HOME_TAB_TAP_BILLS("bills"),
    HOME_TAB_TAP_PROFILE("profile"),
    KWH_TOGGLE("kwhToggle"),
    DAILY_TOGGLE("dailyToggle"),
    DATE_CHANGE("dateChange"),
    INFO_ICON("infoIcon"),
    USAGE_BREAKDOWN("usageBreakdown"),
    HOME_COMPARISON("homeComparison"),

    /* Bills Screen*/
    BILLS_TAB_TAP_CURRENT_BILL("currentBills"),
    BILLS_TAB_TAP_TRANSACTION_HISTORY("transactionHistory"),
    BILLS_TAB_TAP_MAKE_PAYMENT("makePayment"),
    BILLS_TAB_TAP_CREDIT_REFUND("creditRefund"),
    BILLS_TAB_TAP_CREDIT_EXTENSION("calreTra"),

    /* Transaction history Screen */
    TRANSACTION_HISTORY_TAB_TAP_DOWNLOAD("download"),
    TRANSACTION_HISTORY_TAB_TAP_FILTER("filter"),
    TRANSACTION_HISTORY_TAB_TAP_BILL_INSIGHT("moreBillInsights"),

    /* Profile Screen CTAs */
    CTA_MY_DETAILS("myDetails"),
    CTA_ACCOUNT_DETAILS("accountDetails"),
    /**
     * "tortano" is shared with SCREEN_TORTANO and CTA_TORTANO_GTI.
     */
    CTA_TORTANO("tortano"),
    CTA_MOVE_HOUSE("moveHouse"),
    CTA_SCHOOL_GEN_DONATION("schoolGenDonation"),
    CTA_FEEDBACK("feedback"),
    CTA_INVITE_FRIENDS("inviteFriends"),
    CTA_PAYMENT_OPTIONS("paymentOptions"),
    CTA_SUBMIT_METER_READ("submitMeterRead"),
    CTA_PROFILE_BACK("profileBack"),

    // Book Power shout
    CTA_BOOK_POWER_SHOUT("bookTortano"),
    CTA_BOOK_POWER_SHOUT_DATE("bookTortanoDate"),
    CTA_BOOK_POWER_SHOUT_TIME("bookTortanoTime"),
    CTA_CONFIRM_POWER_SHOUT_BOOKING("confirmTortanoBooking"),

    CTA_DELETE_EIQ_LOGIN("deleteEiqLogin"),

    // Payment Options
    CTA_AUTOPAY("autoPay"),
    CTA_PAYMENT_CARD("paymentCard"),
    CTA_INTERNET_BANKING("internetBanking"),

    // Auto Pay
    CTA_REMOVE_AUTO_PAY("removeAutoPay"),
    CTA_UPDATE_AUTO_PAY("updateAutoPay"),
    CTA_SETUP_AUTO_PAY("setupAutoPay"),

    // Edit Card
    CTA_UPDATE_CARD_DETAILS("updateCardDetails"),
    CTA_REMOVE_CARD_DETAILS("removeCardDetails"),
    CTA_SUBMIT_CARD_DETAILS("submitCardDetails"),

    // Feedback
    CTA_SUBMIT_FEEDBACK("submitFeedback"),

    // Invite Friends
    CTA_INVITE_VIA_SOCIAL("inviteViaSocial"),
    CTA_INVITE_VIA_TEXT("inviteViaText"),
    CTA_INVITE_VIA_EMAIL("inviteViaEmail"),

    /** Screen View Events */
    SCREEN_MY_DETAILS("myDetails"),
    SCREEN_ACCOUNT_DETAILS("accountDetails"),
    SCREEN_SCHOOL_GEN_DONATION("schoolGenDonation"),
    SCREEN_TORTANO_DATE("tortanoDate"),
    SCREEN_TORTANO_TIME("tortanoTime"),
    SCREEN_TORTANO("tortano"),

    // MoveIn
    CTA_HOME_MOVE_NEXT_STEP("alraVoNextStep"),
    CTA_HOME_MOVE_EXIT("alraVoExit"),
    CTA_HOME_MOVE_BACK("alraVoBack"),

    /* Products */
    KWH_TO_DOLLAR("kWhToDollar"),
    DOLLAR_TO_KWH("dollarToKWh"),
    SHOW_LAST_YEAR("showLastYear"),
    GET_STARTED("getStarted"),
    VIEW_DETAILS("viewDetails"),
    CONTINUE("continue"),
    RESET_CALCULATOR("resetCalculator"),
    PRODUCTS_BACK_CTA("productsBack"),
    VIEW_SMART_ELECTRICITY_USAGE("viewSmartElectricityUsage"),
    VIEW_BASIC_ELECTRICITY_USAGE("viewBasicElectricityUsage"),
    VIEW_SMART_NATURAL_GAS_USAGE("viewSmartNaturalPriroRo"),
    VIEW_BASIC_NATURAL_GAS_USAGE("viewBasicNaturalPriroRo"),
    VIEW_EV("viewEV"),
    VIEW_BOTTLED_GAS_USAGE("viewBottledPriroRo"),
    CHANGE_YEAR("changeYear"),
    CHANGE_MONTH("changeMonth"),
    CHANGE_DAY("changeDay"),
    SMART_ELECTRICITY_USAGE("smartElectricityUsage"),
    SMART_NATURAL_GAS_USAGE("smartNaturalPriroRo"),
    PLACE_BOTTLED_GAS_ORDER("placeBottledGasOrder"),
    VIEW_ORDERS_TAB("viewOrdersTab"),
    VIEW_DELIVERY_HISTORY_TAB("viewDeliveryHistoryTab"),
    SUBMIT("submit"),
    NBA_CLICKED("nbaClicked"),
    NBA_DISMISSED("nbaDismissed"),

    // EV Plan Insights
    EV_PLAN_INSIGHTS_DETAILS_SHOW_ELECTRICITY_USE("showElectricityUse"),
    EV_PLAN_INSIGHTS_DETAILS_SHOW_LOW_CARBON("showLowCarbon"),
    EV_PLAN_INSIGHTS_DETAILS_ELECTRICITY_GRAPH_CTA("viewFullUsage"),
    EV_PLAN_INSIGHTS_DETAILS_CARBON_GRAPH_CTA("viewEcoTracker"),
    EV_PLAN_INSIGHTS_MONTHLY_NIGHT_USAGE("showMonthlyNightUsage"),
    EV_PLAN_INSIGHTS_SEVEN_NIGHT_USAGE("showSevenNightUsage"),
    /**
     * Shares the id "meatballMenu" with EVERYWHERE_MEATBALL_MENU_CTA, so both constants produce
     * identical text from every accessor.
     */
    EV_PLAN_INSIGHTS_MEATBALL_MENU_CTA("meatballMenu"),
    // EV Plan Insights vehicle selection
    EV_PLAN_INSIGHTS_SELECTION_ADD_A_VEHICLE_CTA("addNewEV"),
    EV_PLAN_INSIGHTS_SELECTION_UPDATE_MAKE_MODEL_CTA("updateCarDetails"),
    EV_PLAN_INSIGHTS_SELECTION_SAVE_VEHICLE_CTA("saveEVModel"),

    // EV Insights Details
    EV_PLAN_INSIGHTS_DETAILS_GRAPH_SWIPE_CTA("evGraphSwipe"),

    // EV Insights Details Eco Tracker Widget
    EV_PLAN_INSIGHTS_DETAILS_ECO_TRACKER_WIDGET_CLICK("evEcoTrackerCta"),

    // EV Insights Details Eco Tracker Widget Disclaimer CTA
    EV_PLAN_INSIGHTS_DETAILS_ECO_TRACKER_WIDGET_DISCLAIMER_CLICK("evEcoTrackerDisclaimerCta"),

    // EV Details
    EV_PLAN_INSIGHTS_DETAILS_EV_TIPS_WIDGET_CLICK("evTipsCta"),

    // Everywhere event
    EV_INSIGHTS_EVERYWHERE_SUB_TAB_CTA("viewEverywhere"),
    EV_INSIGHTS_PLAN_INSIGHTS_SUB_TAB_CTA("viewPlanInsights"),
    EVERYWHERE_CHANGE_SUMMARY_PERIOD_CTA("changeSummaryPeriod"),
    EVERYWHERE_MEATBALL_MENU_CTA("meatballMenu"),
    EVERYWHERE_VIEW_EV_PLAN_RATES_CTA("viewEVPlanRates"),
    EVERYWHERE_VIEW_FULL_PLAN_RATES_CTA("viewFullPlanRates"),
    EVERYWHERE_VIEW_EV_FAQS_CTA("viewEvFaqs"),
    EVERYWHERE_UNLINK_CHARGE_NET_CTA("unlinkChargenet"),

    // Tortano
    CTA_TORTANO_GTI("tortano"),
    /**
     * Shares the id "bookTortano" with CTA_BOOK_POWER_SHOUT, so the two cannot be told apart by
     * their id.
     */
    CTA_TORTANO_BOOK("bookTortano"),
    CTA_TORTANO_CHANGE_PROPERTY("changeTortanoProperty"),
    CTA_TORTANO_BOOK_BACK("tortanoBack"),
    CTA_TORTANO_BOOK_SUCCESS("tortanoBookingSuccess"),
    CTA_TORTANO_BOOK_FAILURE("tortanoBookingFailure"),
    CTA_TORTANO_CLOSE_FAIL_BOOKING("closeFailBooking"),
    CTA_TORTANO_RETRY_FAIL_BOOKING("retryFailedBooking"),
    CTA_TORTANO_WALKTHROUGH("tortanoWalkThrough"),
    CTA_TORTANO_GREEN_HOURS_TOOLTIP("greenHoursToolTip")

    /**
     * This semicolon ends the entry list and is required because members follow the entries. A new
     * constant goes above it, with a comma added after the current last entry.
     */
    ;

    /**
     * Returns the custom id, not Kotlin's enum name: HOME_TAB_TAP_DASHBOARD.getName() gives
     * "dashboard", while HOME_TAB_TAP_DASHBOARD.name gives "HOME_TAB_TAP_DASHBOARD". Because
     * valueOf matches constant names rather than ids, valueOf("dashboard") throws, and an id
     * cannot be turned back into a constant that way.
     */
    fun getName() = id

    /** The id, as [getName] returns it. */
    val value: String
        get() = id

    /**
     * Applies no transformation to the id. For example, KWH_TOGGLE yields "kwhToggle" from
     * paramValue, eventName, value and getName alike.
     */
    val paramValue: String
        get() = id

    /**
     * Also the bare id, so an event name and a parameter value taken from the same constant are
     * equal strings.
     */
    val eventName: String
        get() = id
}
