package bills.payment

/**
 * Tells listeners that a credit extension request has ended.
 */
interface CalreTraNotifier {

    fun emit()
}
