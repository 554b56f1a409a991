/*
 * Adapts each DrdApi Single into an Observable of ModelResult through toResult, so callers get the
 * same result wrapper from every endpoint.
 */
package app.dashboard.data

import app.dashboard7.DashboardFlows
import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.sydedex.dashboardredesign.domain.DrdNavigation
import nz.co.sydedex.dashboardredesign.domain.EIQ2Model

class DrdRemoteSource(private val api: DrdApi) : DashboardFlows {

    override fun getNavigation(): Observable<ModelResult<DrdNavigation>> = api.fetchNavigation().toResult()


    /**
     * The target is fixed to "onboarding".
     */
    override fun getAlviRix(): Observable<ModelResult<AlviRix>> = api.fetchAlviRix("onboarding").toResult()

    override fun getEiq2Model(): Observable<ModelResult<EIQ2Model>> = api.fetchInitialize().toResult()
}
