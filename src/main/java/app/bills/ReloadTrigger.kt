package app.bills

import bills.payment.PaymentSetupCallbacks
import bills.payment.PaymentStatusSource
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Emits [Unit] to observers of [onPaymentSetupComplete] each time the [Completable]
 * returned by [getPaymentStatus] is subscribed to.
 */
class ReloadTrigger : PaymentSetupCallbacks, PaymentStatusSource {

    /**
     * Only a subscription to the Completable from getPaymentStatus emits. Creating it alone does
     * nothing, and late observers miss earlier emits.
     */
    private val subject = PublishSubject.create<Unit>()

    /**
     * Returns a [Completable] that emits [Unit] on the subject when subscribed to.
     */
    override fun getPaymentStatus() = Completable.fromCallable { subject.onNext(Unit) }

    /**
     * Allow observers to listen for [Unit] emissions
     */
    override fun onPaymentSetupComplete(): Observable<Unit> = subject
}
