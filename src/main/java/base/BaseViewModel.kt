/*
 * Abstract presenter base whose type argument is fixed to Any for every subclass.
 */
package base

import app.presenter.BasePresenter

abstract class BaseViewModel : BasePresenter<Any>()
