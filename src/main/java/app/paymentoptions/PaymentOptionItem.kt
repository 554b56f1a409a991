package app.paymentoptions

import app.presenter.BasePresenter

/**
 * Presenter bound to PaymentCardView: the saved payment card, with remove and CCV update.
 */
abstract class PaymentOptionItem : BasePresenter<PaymentCardView>() {

    abstract fun onStart()

    abstract fun onStop()

    abstract fun reloadCardSetup()

    abstract fun trackScreenView()

    abstract fun deleteCard()

    abstract fun confirmDelete()

    abstract fun refresh()

    abstract fun saveCcvUpdate()

    abstract fun openPaymentPage(paymentUrl: String)

    abstract fun closeScreen()
}
