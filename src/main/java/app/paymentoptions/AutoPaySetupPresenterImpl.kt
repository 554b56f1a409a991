/*
 * Drives the auto-pay setup screen. On start it reads any stored auto-pay type, loads the setup
 * options, and renders them with the stored type's position pre-selected. The chosen type lives in
 * `selectedType`, which `selectOption` persists and `selectPlan` reads to pick the next screen.
 * Each load reports a screen-load analytics event with its success flag.
 */
package app.paymentoptions

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import analytics.ErrorHandler
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi.AutoPayType
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi.BankFileFormat
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySetupModel

class AutoPaySetupPresenterImpl(
    private val repository: PaymentOptionsRepository,
    private val navigator: PaymentOptionsNavigator,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger,
) : AutoPaySetupPresenter() {
    /**
     * Null until a stored type is loaded or the user picks an option; while null, `selectPlan`
     * does nothing.
     */
    private var selectedType: AutoPayType? = null

    /**
     * Gives the position of the selected type among only the card and direct-debit options, or -1
     * when nothing is selected or matched. For example, options [other, DIRECT_DEBIT, CARD] with
     * CARD selected filter to [DIRECT_DEBIT, CARD] and give 1.
     */
    private fun findSelectedIndex(autoPaySetupModel: AutoPaySetupModel): Int {
        val selectedType: AutoPayType? = selectedType
        if (selectedType != null) {
            autoPaySetupModel.autoPayOptions
                .filter {
                    it.type in listOf(AutoPayType.CREDIT_DEBIT_CARD.type, AutoPayType.DIRECT_DEBIT.type)
                }.mapIndexed { index, option ->
                    if (selectedType.type == option.type) {
                        // Non-local return leaves the function at the first match, so `mapIndexed`
                        // only serves as an indexed loop.
                        return index
                    }
                }
        }
        return -1
    }

    private fun fetchAutoPaySetup() {
        view?.showLoading(true)
        view?.showError(null)
        // A stored type is recorded before the setup request; if none is stored, `switchIfEmpty`
        // still fetches the setup and `selectedType` keeps its previous value.
        repository.getAutoPayType()
            .flatMap { autoPayType ->
                selectedType = autoPayType
                repository.getAutoPaySetup()
            }.switchIfEmpty(repository.getAutoPaySetup())
            .observeOn(renderingScheduler)
            .subscribe(
                { result ->
                    if (result.isSuccess) {
                        trackLoadResult(true)
                        view?.showLoading(false)
                        view?.showError(null)
                        view?.showAutoPaySetup(result.model!!, findSelectedIndex(result.model!!))
                    } else {
                        trackLoadResult(false)
                        view?.showLoading(false)
                        view?.showError(result.error)
                    }
                },
                { error ->
                    trackLoadResult(false)
                    view?.showLoading(false)
                    // Stream failures show a generic empty-state message rather than the error
                    // itself.
                    view?.showError(ApiError.EmptyStateMessage)
                    errorReporter.onError(error)
                },
            ).let { addDisposable(it) }
    }

    private fun trackLoadResult(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess),
        )
    }

    override fun onStart() {
        fetchAutoPaySetup()
    }

    override fun onStop() {
    }

    override fun onSetupRequested() {
        analyticsEventTracker.logScreen(AnalyticsScreen.AUTO_PAY.screenName)
    }

    override fun selectPlan(planType: BankFileFormat) {
        // Card payments go to plan selection first, while direct debit goes straight to
        // confirmation.
        when (selectedType) {
            AutoPayType.CREDIT_DEBIT_CARD -> {
                navigator.openPlanSelection(planType)
            }

            AutoPayType.DIRECT_DEBIT -> {
                navigator.openPlanConfirmation(planType)
            }

            else -> {
                // unknown selection do nothing
            }
        }
    }

    /**
     * Any option type other than card is treated as direct debit.
     */
    override fun selectOption(autoPayOption: AutoPaySetupModel.AutoPayOption) {
        val type: AutoPayType =
            when (autoPayOption.type) {
                AutoPayType.CREDIT_DEBIT_CARD.type -> AutoPayType.CREDIT_DEBIT_CARD
                else -> AutoPayType.DIRECT_DEBIT
            }

        selectedType = type
        // The save result is ignored on success, and only its errors are reported.
        repository.saveAutoPayType(type).subscribe({}, { error -> errorReporter.onError(error) })
    }

    /**
     * The setup is refetched whether or not clearing the cache succeeds.
     */
    override fun onClose() {
        repository
            .clearCache()
            .subscribe(
                { fetchAutoPaySetup() },
                { error ->
                    errorReporter.onError(error)
                    fetchAutoPaySetup()
                },
            ).let { addDisposable(it) }
    }
}
