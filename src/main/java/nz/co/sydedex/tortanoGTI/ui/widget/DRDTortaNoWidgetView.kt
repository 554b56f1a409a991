/*
 * Shows a dashboard widget whose loading, error and content states follow a PowerShoutViewModel.
 * During construction the view injects its dependencies, starts a load, styles the error and retry
 * controls, then collects the view model's state in scope and switches the widget to match each
 * result. Content with a model fills the description and additional message text and turns on
 * title and widget click handlers that forward to the view model, while the Success, Failure and
 * null-model cases clear both handlers. The account overview source supplies the customer number
 * for analytics.
 */
package nz.co.sydedex.tortanoGTI.ui.widget

import vulnerability.TargetRegistry as DRDTortaNoWidgetInjector

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import app.accountoverview.AccountOverviewDataSource
import app.state.Result
import app.ui.util.getColor

import viewmodel.PowerShoutViewModel

import javax.inject.Inject
import kotlinx.coroutines.launch

import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import nz.co.sydedex.tortanoGTI.ui.widget.domain.DRDTortaNoWidgetModel

import tortano.R

class DRDTortaNoWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DashboardRDWidgetView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    /**
     * Created on first access, so it must not be read before injectIfNeeded has set
     * viewModelFactory; the init block calls injectIfNeeded first for that reason.
     */
    private val viewModel by lazy { viewModelFactory.create(PowerShoutViewModel::class.java) }
    /**
     * Resolved during construction, before the init block runs; if the id is missing, assigning
     * the result to this non-null type throws.
     */
    private val descriptionText: TextView = findViewById(
        R.id.power_shout_description
    )
    private val additionalMessageText: TextView = findViewById(
        R.id.power_shout_additional_message
    )
    /**
     * Nullable, unlike the two text views, but bindWidget uses it with !!, so binding content
     * fails if the block is missing.
     */
    val widgetBlock: LinearLayout? = findViewById(
        R.id.power_shout_widget_block
    )

    init {
        injectIfNeeded(context)
        viewModel.run {
            load(true)
            // Retry taps are passed straight to the view model's onRetryClicked.
            setOnRetryClickListener(viewModel::onRetryClicked)
        }

        errorLayoutTitle?.setTextColor(getColor(R.color.power_shout_error_title))
        errorText?.setTextColor(getColor(R.color.power_shout_error_text))
        drdRetryButton?.run {
            applyStyleAttributes(R.style.TortaNoRetryButton)
            controlLabel = context.getString(R.string.power_shout_retry)
        }
        // Reflect every widget state emitted by the view model
        scope.launch {
            // Each emitted result resets loading, error and click handlers; results that match
            // none of the three branches leave the view unchanged.
            viewModel.observeState()
                .collect { result ->
                    when (result) {
                        is Result.Success -> {
                            showLoading(true)
                            setOnWidgetClickListener(null)
                            setTitleClickListener(null)
                        }
                        is Result.Failure -> {
                            showLoading(false)
                            showError(result.errorType)
                            setOnWidgetClickListener(null)
                            setTitleClickListener(null)
                        }
                        is Result.Content -> {
                            val model = result.value.model
                            // Content without a model is shown as an error with no error type, and
                            // the widget cannot be clicked.
                            if (model == null) {
                                showError(null)
                                setOnWidgetClickListener(null)
                                setTitleClickListener(null)
                            } else {
                                showLoading(false)
                                bindWidget(model)
                                setTitleClickListener(viewModel::onWidgetTitleClicked)
                                setOnWidgetClickListener(viewModel::onWidgetClicked)
                            }
                        }
                        else -> Unit
                    }
                }
        }
    }

    /**
     * Styles the description with its substrings through buildStyledLabel; the additional message
     * is set as plain text.
     */
    fun bindWidget(widget: DRDTortaNoWidgetModel) {
        widgetBlock!!.visibility = View.VISIBLE

        descriptionText.text = buildStyledLabel(
            widget.message.description,
            widget.message.descriptionSubstrings
        )

        additionalMessageText.text = widget.additionalMessage.description
    }

    private fun injectIfNeeded(context: Context) {
        // Skips injection when the factory is already set. The application context must implement
        // DRDTortaNoWidgetInjector, or the cast throws.
        if (!::viewModelFactory.isInitialized) {
            (context.applicationContext as DRDTortaNoWidgetInjector).register(this)
        }
    }

    /**
     * Gives null when the provider has no switchData, and that null is reported to analytics as
     * is.
     */
    override fun getAnalyticsCustomerNumber() = accountOverviewProvider.switchData?.customerNumber

    override val layoutId: Int
        get() = R.layout.drd_power_shout_widget_view

    override fun getAnalyticsWidgetName(): String = "tortaNo"

    companion object
}
