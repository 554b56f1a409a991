/*
 * Wraps the CalreTra confirmation request from the injected source so that the notifier emits when
 * that request's subscription ends, letting the notifier's observers react to completion.
 */
package app.bills

import app.core.network.Source
import bills.payment.CalreTraNotifier
import bills.payment.CalreTraRepository
import nz.co.sydedex.feature.bills.domain.model.Bill
import nz.co.sydedex.feature.bills.domain.model.CalreTraPrompt
import payments.bills.CalreTraSource

class RequestCalreTra internal constructor(
    private val getBillUseCase: Source<Bill>,
    private val notifyCalreTraCompletedUseCase: CalreTraNotifier,
    private val requestCalreTraAgent: CalreTraSource
) : CalreTraRepository {

    companion object {
        private val DEFAULT_PROMPT = CalreTraPrompt("Something went wrong", "An unknown error has occurred", "Please try again later", true)
    }

    // Notifies listeners once the request terminates or is disposed
    private fun createRequest() = requestCalreTraAgent.getCalreTraConfirmation().doFinally { notifyCalreTraCompletedUseCase.emit() }

    /**
     * Calling this only builds the stream; the notifier emits once per subscription, after that
     * subscription succeeds, fails or is disposed.
     */
    override fun requestCalreTra() = createRequest()
}
