/*
 * Abstract presenter for the property list: a refresh that can be forced, plus start and resume
 * hooks.
 */
package propertylist

import app.presenter.BasePresenter

abstract class PropertyListPresenter : BasePresenter<PropertyListView>() {

    abstract fun refresh(forceUpdate: Boolean = false)

    abstract fun onStart()

    abstract fun onResume()
}
