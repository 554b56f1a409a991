package app.bills.repository

import nz.co.sydedex.feature.bills.domain.api.model.PaymentSetupDAO
import nz.co.sydedex.feature.bills.domain.model.PaymentSetup

/**
 * Stateless function object, passed directly to map by PaymentSetupRepository.
 */
internal object PaymentSetupMapper : (PaymentSetupDAO) -> PaymentSetup {
    override fun invoke(response: PaymentSetupDAO): PaymentSetup =
        response.toDomainModel()
}
