/*
 * Declares one way to get the account summary: an Observable of ApiDataResult-wrapped models, with
 * an optional forced update.
 */
package app.accountsummary

import apicache.ApiDataResult

import io.reactivex.Observable

import nz.co.sydedex.feature.account.summary.dashboardredesign.domain.DRDAccountSummaryModel

interface AccountSummaryProvider {

    fun fetchAccountSummary(forceUpdate: Boolean): Observable<ApiDataResult<DRDAccountSummaryModel>>

}
