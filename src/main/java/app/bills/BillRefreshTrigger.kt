package app.bills

import bills.payment.CalreTraNotifier
import bills.payment.PaymentSetupActions
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Emits [Unit] to its observers each time [emit] is called.
 * It implements [PaymentSetupActions] and [CalreTraNotifier]: the first exposes the emissions,
 * the second lets callers trigger them.
 */
class BillRefreshTrigger : PaymentSetupActions, CalreTraNotifier {

    /**
     * A PublishSubject keeps nothing. An emit with no observers is lost, and observers that
     * subscribe later never see earlier emits.
     */
    private val subject = PublishSubject.create<Unit>()

    /**
     * Tell the subject to emit [Unit]
     */
    override fun emit() = subject.onNext(Unit)

    /**
     * Allow observers to listen for [Unit] emissions
     */
    override fun onPaymentSetupDismissed(): Observable<Unit> = subject.hide()

}
