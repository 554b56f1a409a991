/*
 * Shows a placeholder widget on the redesigned dashboard. Construction injects the presenter and
 * account overview source through the application context, which the analytics customer number
 * then reads. Setting a title ends loading and leaves the content area empty and hidden.
 */
package nz.co.sydedex.dashboardredesign.placeholder.ui

import app.accountoverview.AccountOverviewDataSource
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.feature.placeholder.PlaceholderBinder
import javax.inject.Inject
import layout.R.layout as DashboardLayoutIds
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import presentation.Presenter

class DRDPlaceholderWidgetView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): DashboardRDWidgetView(context, attrs, defStyleAttr) {

  init {
    injectDependencies(context)
  }


  @Inject
  lateinit var presenter: Presenter

  @Inject
  lateinit var accountOverviewProvider: AccountOverviewDataSource

  override fun getAnalyticsCustomerNumber(): String? {
    accountOverviewProvider.switchData?.let { switchData ->
      return switchData.customerNumber
    }
    return null
  }

  override fun getAnalyticsWidgetName(): String = "placeholder"
  override val layoutId: Int get() = DashboardLayoutIds.placeholder

  // The application context is expected to provide the injector for this view.
  private fun injectDependencies(context: Context) {
    // Skips binding when presenter is already set, so repeated calls do not rebind.
    if (!::presenter.isInitialized) {
      // The cast throws ClassCastException if the application does not implement
      // PlaceholderBinder.
      val binder = context.applicationContext as PlaceholderBinder
      binder.bind(this)
    }
  }

  override fun setTitle(title: String) {
    super.setTitle(title)
    // Any title ends loading, and passing null empties and hides the content area.
    showLoading(false)
    bindContent(null)
  }

  // Puts the content in the widget's content area; null empties and hides it.
  private fun bindContent(content: View?) {
    (widgetContainer as? ViewGroup)?.let { container ->
      container.removeAllViews()
      content?.let { container.addView(it) }
    }
    // Visibility changes even when widgetContainer is not a ViewGroup, as long as it is non-null.
    widgetContainer?.visibility = if (content == null) GONE else VISIBLE
  }
}
