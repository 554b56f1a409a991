/*
 * Registers the app's deep-link routes with DeepLinkRouter. registerAll calls eight group
 * registrars. Each registrar adds anonymous NavigationDestination objects that map one or more
 * path strings, sometimes with a dashboard widget type, to a NavigationController call made when
 * the link is navigated. The auth redirect alone is registered as a plain DeepLink. The two
 * electricity routes read a meterType parameter through parseMeterType to choose between two
 * calls.
 */
package app.navigation

import deeplink.DeepLink
import deeplink.DeepLinkRouter
import nz.co.selvovik.dashboard.DashboardWidgetFactoryHelper
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityMeterType

class NavigationRoutes {
    /**
     * Naming the companion lets callers write NavigationRoutes.registerAll() or
     * NavigationRoutes.DestinationRegistry.registerAll(); the class itself holds no state.
     */
    companion object DestinationRegistry {
        /**
         * Nothing here guards against a second call, which would register every route again.
         */
        fun registerAll() {
            registerBillDestinations()
            registerUsageDestinations()
            registerAccountDestinations()
            registerLpgDestination()
            registerAuthRedirect()
            registerFriendGetFriend()
            registerMovingHouse()
            registerHomeDestination()
        }

        /**
         * Matches an enum constant name exactly and case-sensitively, falling back to BASIC:
         * "ADVANCED" gives ADVANCED while "advanced" gives BASIC, which is why callers uppercase
         * first.
         */
        private fun parseMeterType(name: String): ElectricityMeterType =
            ElectricityMeterType.values().firstOrNull { it.name == name } ?: ElectricityMeterType.BASIC

        private fun registerAuthRedirect() {
            // Plain deep link without a navigation action of its own
            DeepLinkRouter.register(DeepLink(listOf("/auth/redirect")))
        }

        /**
         * Both bill routes share the BILL_SUMMARY widget type but act differently: payments
         * refreshes home, while transactions resets it.
         */
        private fun registerBillDestinations() {
            DeepLinkRouter.register(
                object : NavigationDestination(
                    listOf("/account/bill/payments"),
                    widgetType = DashboardWidgetFactoryHelper.WidgetType.BILL_SUMMARY.type
                ) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openHomeAndRefresh()
                    }
                }
            )

            DeepLinkRouter.register(
                object : NavigationDestination(
                    listOf("/account/bill/transactions"),
                    widgetType = DashboardWidgetFactoryHelper.WidgetType.BILL_SUMMARY.type
                ) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openHomeAndReset()
                    }
                }
            )
        }

        private fun registerHomeDestination() {
            DeepLinkRouter.register(
                object : NavigationDestination(listOf("")) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openDashboardTab()
                    }
                }
            )
        }

        private fun registerFriendGetFriend() {
            DeepLinkRouter.register(
                object : NavigationDestination(listOf("/account/friend-get-friend")) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openFriendGetFriend()
                    }
                }
            )
        }

        private fun registerMovingHouse() {
            DeepLinkRouter.register(
                object : NavigationDestination(
                    listOf("/account/profile/moving-house"),
                    widgetType = DashboardWidgetFactoryHelper.WidgetType.HOME_MOVES.type
                ) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openMoveOffers()
                    }
                }
            )
        }

        /**
         * One destination covers both the LPG order path and the bottled-gas usage path, so either
         * one opens the LPG order.
         */
        private fun registerLpgDestination() {
            DeepLinkRouter.register(
                object :
                    NavigationDestination(
                        listOf(
                            "/account/lpg-order",
                            "/account/usage/bottled-gas"
                        ),
                        widgetType = DashboardWidgetFactoryHelper.WidgetType.LPG.type
                    ) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openLpgOrder()
                    }
                }
            )
        }

        /**
         * The three account routes set no widget type; the property-details path calls
         * openPrimaryAction rather than a method named for property details.
         */
        private fun registerAccountDestinations() {
            DeepLinkRouter.register(
                object : NavigationDestination(listOf("/account/profile/account-settings")) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openAccountSettings()
                    }
                }
            )

            DeepLinkRouter.register(
                object : NavigationDestination(listOf("/account/profile/property-details")) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openPrimaryAction()
                    }
                }
            )

            DeepLinkRouter.register(
                object : NavigationDestination(listOf("/account/profile/payment-options")) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openPaymentOptions()
                    }
                }
            )
        }

        private fun registerUsageDestinations() {
            DeepLinkRouter.register(
                object : NavigationDestination(
                    listOf(
                        "/account/usage/electricity/submit-meter-read",
                        "/account/products/electricity/submit-meter-read"
                    ),
                    widgetType = DashboardWidgetFactoryHelper.WidgetType.ELECTRICITY_USAGE.type
                ) {
                    override fun navigate(navigationController: NavigationController) {
                        // The meterType parameter defaults to BASIC when absent and is uppercased
                        // so "basic" matches. An unknown name such as "smart" is treated as
                        // BASIC.
                        val meterType = getParameter(
                            "meterType",
                            ElectricityMeterType.BASIC.toString()
                        ).uppercase()
                        // Any recognised name other than BASIC goes to openHomeActivity:
                        // meterType=advanced becomes ADVANCED and opens the home activity, while a
                        // missing parameter opens the meter read.
                        if (parseMeterType(meterType) == ElectricityMeterType.BASIC) {
                            navigationController.openElectricityMeterRead()
                        } else {
                            navigationController.openHomeActivity()
                        }
                    }
                }
            )

            // The gas meter-read route reads no meterType parameter and sets no widget type, so
            // both of its paths always open the gas meter read.
            DeepLinkRouter.register(
                object : NavigationDestination(
                    listOf(
                        "/account/usage/natural-gas/submit-meter-read",
                        "/account/products/natural-gas/submit-meter-read"
                    )
                ) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openGasMeterRead()
                    }
                }
            )


            // The daily and hourly suffixes are registered as separate paths but reach the same
            // branch, because navigate does not read which path matched.
            DeepLinkRouter.register(
                object : NavigationDestination(
                    listOf(
                        "/account/usage/consumption",
                        "/account/usage/consumption/daily",
                        "/account/usage/consumption/hourly",
                        "/account/products/consumption",
                        "/account/products/consumption/daily",
                        "/account/products/consumption/hourly"
                    ),
                    widgetType = DashboardWidgetFactoryHelper.WidgetType.ELECTRICITY_USAGE.type
                ) {
                    override fun navigate(navigationController: NavigationController) {
                        // The same parsing as the meter-read route applies, with the same
                        // BASIC fallback for unknown names.
                        val meterType = getParameter(
                            "meterType",
                            ElectricityMeterType.BASIC.toString()
                        ).uppercase()
                        // The test is the reverse of the meter-read route: only ADVANCED leaves
                        // the default, so meterType=advanced opens advanced usage while basic,
                        // missing or unknown values open standard usage. A name matching some
                        // other constant, if the enum has one, would reach openHomeActivity in the
                        // meter-read route but openElectricityUsage here.
                        if (parseMeterType(meterType) == ElectricityMeterType.ADVANCED) {
                            navigationController.openAdvancedElectricityUsage()
                        } else {
                            navigationController.openElectricityUsage()
                        }
                    }
                }
            )

            // All six natural-gas usage paths, under usage or products and with or without a daily
            // or hourly suffix, make the same openPriroRo call.
            DeepLinkRouter.register(
                object : NavigationDestination(
                    listOf(
                        "/account/usage/natural-gas",
                        "/account/usage/natural-gas/daily",
                        "/account/usage/natural-gas/hourly",
                        "/account/products/natural-gas",
                        "/account/products/natural-gas/daily",
                        "/account/products/natural-gas/hourly"
                    )
                ) {
                    override fun navigate(navigationController: NavigationController) {
                        navigationController.openPriroRo()
                    }
                }
            )
        }
    }
}
