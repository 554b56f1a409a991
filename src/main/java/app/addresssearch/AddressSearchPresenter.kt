/*
 * Declares the two search actions that a presenter bound to an AddressSearchView must handle.
 */
package app.addresssearch

import app.presenter.BasePresenter

abstract class AddressSearchPresenter : BasePresenter<AddressSearchView>() {
    abstract fun searchAddress(address: String)
    abstract fun selectAddress(addressId: String)
}
