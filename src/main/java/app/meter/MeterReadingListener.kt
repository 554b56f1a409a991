/*
 * Callbacks a meter row raises on every text change and on a confirm tap.
 */
package app.meter

interface MeterReadingListener {
    fun onMeterDataChanged()
    fun onMeterReadingSubmitted(meterReadingModel: MeterReadingItemViewModel)
}
