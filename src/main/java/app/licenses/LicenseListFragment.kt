/*
 * Displays the license list screen and forwards its events to the injected presenter.
 * onViewCreated finds the list, routes row taps to presenter.openLicenseUrl and installs the
 * adapter before it attaches itself to the presenter. That order means showLicenses, showLoading
 * and showError find recyclerView already assigned. The list fades out while loading or on a
 * non-null error, and fades back in when data arrives. A retry asks the presenter to load again.
 */
package app.licenses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ErrorStateFragment
import app.ui.util.fadeIn
import app.ui.util.fadeOut
import errors.ApiError
import accountres.R.id as IdRes
import accountres.R.layout as LayoutRes
import javax.inject.Inject
import licenses.LicenseAttributionPresenter
import licenses.LicenseAttributionView
import licenses.LicenseAttributionViewModel

class LicenseListFragment : ErrorStateFragment(),
    LicenseAttributionView {

    private val adapter = LicenseAdapter()
    private lateinit var recyclerView: RecyclerView

    @Inject
    lateinit var presenter: LicenseAttributionPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.fragment_license_attribution, container, false)
    }

    override fun showError(error: ApiError?) {
        super.showError(error)
        if (error != null) {
            recyclerView.fadeOut()
        }
    }

    override fun showLicenses(data: LicenseAttributionViewModel) {
        recyclerView.fadeIn()
        // On a Map, toList yields its entries as pairs in the map's iteration order, and that
        // order sets the order of the groups on screen.
        adapter.setLicenses(data.librariesByLicense.toList())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(IdRes.recycler_view)
        adapter.onItemClick = {
            presenter.openLicenseUrl(it)
        }
        recyclerView.adapter = adapter

        presenter.attachView(this)
    }

    override fun onRetry() {
        presenter.loadLicenses()
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        if (loading) {
            recyclerView.fadeOut()
        }
    }

}
