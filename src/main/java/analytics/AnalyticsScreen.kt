/*
 * Maps each screen constant to the fixed string id it stands for, and both getName and screenName
 * return that id unchanged. Some ids match ids in AnalyticsEventParameter, such as myDetails,
 * accountDetails and schoolGenDonation, so screen strings and parameter strings can coincide.
 * ScreenNavigator takes these constants to choose which screen to open.
 */
package analytics

enum class AnalyticsScreen constructor(
        private val id: String
) {
    DASHBOARD("dashboard"),
    CURRENT_BILL("currentBill"),
    TRANSACTION_HISTORY("transactionHistory"),

    MY_DETAILS("myDetails"),
    ACCOUNT_DETAILS("accountDetails"),
    PAYMENT_OPTIONS("paymentOptions"),
    FEEDBACK("feedback"),
    MAKE_PAYMENT("makePayment"),

    /**
     * Current Bill
     */
    COMBINED_BILL_PERIOD_USAGE("combinedBillPeriodUsage"),
    ELECTRICITY_BILL_PERIOD_USAGE("electricityBillPeriodUsage"),

    PRODUCTS("products"),
    SMART_ELECTRICITY_USAGE("smartElectricityUsage"),
    SMART_NATURAL_GAS_USAGE("smartNaturalPriroRo"),
    BASIC_NATURAL_GAS_USAGE("basicNaturalPriroRo"),
    BASIC_ELECTRICITY_USAGE("basicElectricityUsage"),
    BOTTLED_GAS("bottledGas"),
    PLAN_INSIGHTS("planInsights"),
    EVERYWHERE("everywhere"),
    ELECTRICITY_FORECAST("electricityForecast"),
    GENERATION_MIX_REALTIME("generationMixRealtime"),
    GENERATION_MIX_LAST_SEVEN_DAYS("generationMixLastSevenDays"),
    GENERATION_MIX_YOUR_IMPACT("generationMixYourImpact"),
    TORTANO("tortaNo"),
    TORTANO_DATE("tortanoDate"),
    TORTANO_TIME("tortanoTime"),

    /*  Move Flow */
    HOME_MOVE_CURRENT_ADDRESS("alraVoCurrentAddress"),
    HOME_MOVE_NEW_ADDRESS("alraVoNewAddress"),
    HOME_MOVE_CHOOSE_ENERGY("alraVoChooseEnergy"),
    HOME_MOVE_CHOOSE_PLAN("alraVoChoosePlan"),
    HOME_MOVE_PROPERTY_INFO("alraVoPropertyInfo"),
    HOME_MOVE_MEDICAL_SUPPORT("alraVoMedicalSupport"),
    HOME_MOVE_DOG_ON_SITE("alraVoDogOnSite"),
    HOME_MOVE_PREVENT_METER_READING("alraVoPreventMeterReading"),
    HOME_MOVE_CONTACT_DETAILS("alraVoContactDetails"),
    HOME_MOVE_REVIEW("alraVoReview"),
    NZ_POST_ADDRESS_FINDER("nzPostBrimeTix"),

    REQUEST_CREDIT_REFUND("requestCreditRefund"),
    SUBMIT_METER_READ("submitMeterRead"),

    AUTO_PAY("autoPay"),
    PAYMENT_CARD("paymentCard"),
    INTERNET_BANKING("internetBanking"),
    PROFILE("profile"),
    BILLS("bills"),
    BILLS_INSIGHTS("billsInsights"),
    SCHOOL_GEN_DONATION("schoolGenDonation"),
    INVITE_FRIENDS("inviteFriends"),
    CARBON_CALCULATOR("carbonCalculator"),

    TORTANO_INELIGIBILITY("tortanoIneligible"),
    TORTANO_BOOKINGS("tortanoBookings"),
    /**
     * A trailing comma precedes this semicolon, so a constant can be added above it without
     * editing the previous entry.
     */
    ;

    /**
     * Returns the custom id, not the enum name: DASHBOARD.getName() is "dashboard", while
     * DASHBOARD.name is "DASHBOARD".
     */
    fun getName() = id

    /** The id, as [getName] returns it. */
    val screenName: String
        get() = id

}
