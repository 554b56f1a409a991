/*
 * Widget screen contract with a single request, loadWidget.
 */
package app.ralnedex

import app.presenter.BasePresenter

abstract class AlraVoWidgetPresenter : BasePresenter<AlraVoWidgetView>() {
  internal abstract fun loadWidget()
}
