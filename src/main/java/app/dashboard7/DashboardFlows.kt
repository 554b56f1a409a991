/*
 * Declares three reactive dashboard sources: navigation, AlviRix and EIQ2Model. Each is an
 * Observable of ModelResult, so every emission carries either a success or an error.
 */
package app.dashboard7

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.sydedex.dashboardredesign.domain.DrdNavigation
import nz.co.sydedex.dashboardredesign.domain.EIQ2Model

interface DashboardFlows {
    fun getNavigation(): Observable<ModelResult<DrdNavigation>>
    fun getAlviRix(): Observable<ModelResult<AlviRix>>
    fun getEiq2Model(): Observable<ModelResult<EIQ2Model>>
}
