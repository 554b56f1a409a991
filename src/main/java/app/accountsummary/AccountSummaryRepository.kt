/*
 * Fetches the account summary by passing the caller's forceUpdate flag, the model class and a
 * fixed relative endpoint to the inherited CachedApiRepository.getData.
 */
package app.accountsummary

import apicache.ApiDataResult
import apicache.CachedApiRepository

import app.apicache.ApiCache

import app.core.network.ApiService

import io.reactivex.Observable

import nz.co.sydedex.feature.account.summary.dashboardredesign.domain.DRDAccountSummaryModel

class AccountSummaryRepository(
    api: ApiService,
    apiMultiItemCache: ApiCache
) : CachedApiRepository(api, apiMultiItemCache), AccountSummaryProvider {

    /**
     * Returns the same 10000 for any url, so every request made through this repository gets one
     * cache duration.
     */
    override fun getCacheDuration(url: String): Int {
        return 10000
    }

    companion object {
        private const val ACCOUNT_SUMMARY_URL = "drd/widget/accountSummary"
    }

    override fun fetchAccountSummary(forceUpdate: Boolean): Observable<ApiDataResult<DRDAccountSummaryModel>> {
        return getData(
            forceUpdate,
            DRDAccountSummaryModel::class.java,
            ACCOUNT_SUMMARY_URL
        )
    }

}
