package app.bills.repository

import nz.co.sydedex.feature.bills.domain.api.PaymentApi
import nz.co.sydedex.feature.bills.domain.model.PaymentPageUrlResult

/**
 * Stateless function object, so it can be passed straight to map.
 */
internal object PaymentUrlMapper : (PaymentApi.PaymentUrlResponse) -> PaymentPageUrlResult {
    override fun invoke(response: PaymentApi.PaymentUrlResponse): PaymentPageUrlResult =
        response.toDomainModel()
}
