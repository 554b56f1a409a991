/*
 * Asks the eligibility provider about a deep link and, on the rendering scheduler, either
 * navigates to it or tells the DeepLinkable it was handled.
 */
package app.deeplink

import android.annotation.SuppressLint
import deeplink.DeepLink
import deeplink.DeepLinkHandler
import deeplink.DeepLinkable
import deeplink.EligibilityProvider
import io.reactivex.Scheduler
import nz.co.brarora.appcommons.eligibility.Eligibility

class EligibilityDeepLinkHandler(
        private val eligibilityRepository: EligibilityProvider,
        private val deepLinkNavigator: DeepLinkNavigator,
        private val renderingScheduler: Scheduler) : DeepLinkHandler {

    /**
     * For an eligible success, non-empty extras replace the link's parameters before navigating.
     * An ineligible or failed result only calls onDeepLinked. A stream error sets parameters to
     * meterType basic, then both navigates and calls onDeepLinked. The returned Disposable is not
     * kept.
     */
    @SuppressLint("CheckResult")
    override fun handleDeepLink(deepLink: DeepLink, deepLinkable: DeepLinkable?) {
        eligibilityRepository.checkEligibility(deepLink)
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    if (result.isSuccess && result.model!!.eligible) {
                        result.model!!.extras?.takeIf { it.isNotEmpty() }?.let { extras ->
                            deepLink.parameters = extras
                        }
                        deepLinkNavigator.navigateTo(deepLink)
                    } else deepLinkable?.onDeepLinked()
                }, {
                    deepLink.parameters = mapOf("meterType" to "basic")
                    deepLinkNavigator.navigateTo(deepLink)
                    deepLinkable?.onDeepLinked()
                })
    }

}
