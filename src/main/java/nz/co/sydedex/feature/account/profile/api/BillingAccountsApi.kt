/*
 * Declares a Retrofit call that fetches the site selection as an RxJava Single, plus two payload
 * classes kept from code shrinking for billing-account lists and per-account selection.
 */
package nz.co.sydedex.feature.account.profile.api

import androidx.annotation.Keep
import io.reactivex.Single
import nz.co.sydedex.feature.account.profile.api.model.BillingAccountDAO
import nz.co.sydedex.feature.account.profile.api.model.SiteSelectionDAO
import retrofit2.http.GET

interface BillingAccountsApi {

  @GET("billingAccounts/site")
  fun getSiteSelection(): Single<SiteSelectionDAO>

  @Keep
  data class BillingAccountsResponse(
    val billingAccounts: List<BillingAccountDAO>
  )

  @Keep
  data class EditAccountRequest(
    val id: String,
    val isSelected: Boolean
  )
}
