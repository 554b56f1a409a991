/*
 * Serves fee rates to the bill payment repository by passing each amount straight to the injected
 * fee rate source.
 */
package app.bills

import bills.payment.FeeRateRepository
import java.math.BigDecimal
import payments.bills.FeeRateSource

class FeeRateProvider(
    private val getFeeRateAgent: FeeRateSource
) : FeeRateRepository {

    override fun getFeeRate(amount: BigDecimal) = getFeeRateAgent.getFeeRate(amount)
}
